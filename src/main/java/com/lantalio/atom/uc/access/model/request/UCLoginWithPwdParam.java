package com.lantalio.atom.uc.access.model.request;

/**
 * 密码登录: the password and random value go encrypted.
 */
public class UCLoginWithPwdParam extends ParentParam {

    public String prenum;
    public String loginKey;
    public String pwd;
    public String random;
    public String token;
}
