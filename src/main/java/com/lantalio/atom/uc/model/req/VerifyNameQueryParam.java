/*
 * Name-verification query fields; besides t, it carries uuid, busType, source, from and ext, all
 * strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class VerifyNameQueryParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String t;
    public String uuid;
    public String busType;
    public String source;
    public String from;
    public String ext;
}
