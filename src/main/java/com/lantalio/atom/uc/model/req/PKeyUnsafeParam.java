package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

/**
 * The type starts as "pkey"; the presenter appends "_" and the code type to it.
 */
public class PKeyUnsafeParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String type = "pkey";
    public String content;
}
