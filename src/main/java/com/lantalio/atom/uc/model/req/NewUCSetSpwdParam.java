/*
 * Request parameters for setting the spwd: mobile with prenum, random, token and pwd, plus uuid
 * and source.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class NewUCSetSpwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String prenum;
    public String mobile;
    public String random;
    public String token;
    public String pwd;
    public String uuid;
    public String source;
}
