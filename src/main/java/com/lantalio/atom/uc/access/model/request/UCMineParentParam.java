/*
 * Base request parameters that add public schema and uuid strings on top of BaseParam.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

public class UCMineParentParam extends BaseParam {
    public String schema;
    public String uuid;
}
