/*
 * Red point show body that carries only the uuid.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

public class UCRedPointShowParam extends BaseParam {
    public String uuid;
}
