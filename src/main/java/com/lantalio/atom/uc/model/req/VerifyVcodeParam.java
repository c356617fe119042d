/*
 * Code-check request carrying a vcode with its phone and prenum, plus random, type, uuid, token,
 * usersource and origin strings.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class VerifyVcodeParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String phone;
    public String prenum;
    public String vcode;
    public String random;
    public String type;
    public String uuid;
    public String token;
    public String usersource;
    public String origin;
}
