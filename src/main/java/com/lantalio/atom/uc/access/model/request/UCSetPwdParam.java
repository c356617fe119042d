package com.lantalio.atom.uc.access.model.request;

/**
 * 设置密码: the password and random value go encrypted.
 */
public class UCSetPwdParam extends ParentParam {

    public String random;
    public String pwd;
    public String token;
    public String uuid;
}
