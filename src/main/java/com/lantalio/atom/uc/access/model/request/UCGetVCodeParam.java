/*
 * Asks for a code sent to the mobile for vcodeType.
 */
package com.lantalio.atom.uc.access.model.request;

/**
 * 获取验证码
 */
public class UCGetVCodeParam extends ParentParam {

    public String prenum;
    public String mobile;
    public String vcodeType;
    public String uuid;
}
