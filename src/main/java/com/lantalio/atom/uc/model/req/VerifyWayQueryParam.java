/*
 * Query for verification ways, scoped by uuid, source and busType, plus an ext string.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class VerifyWayQueryParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String uuid;
    public String source;
    public String busType;
    public String ext;
}
