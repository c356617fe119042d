/*
 * Body naming which red point to hide, plus the uuid.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

public class UCRedPointHideParam extends BaseParam {
    public String uuid;
    public String redPointName;
}
