/*
 * Sends the typed vcode back with its mobile, vcodeType, random, token and uuid.
 */
package com.lantalio.atom.uc.access.model.request;

/**
 * 校验验证码
 */
public class UCVerifyVCodeParam extends ParentParam {

    public String prenum;
    public String mobile;
    public String vcodeType;
    public String vcode;
    public String random;
    public String token;
    public String uuid;
}
