package com.lantalio.atom.uc.access.model.request;

/**
 * 复杂密码的设置
 */
public class UCSetComplexPwdParam extends ParentParam {
    /**
     * 安全信息验证token
     */
    public String token;

    /**
     * 解密因子
     */
    public String random;

    /**
     * 加密后的复杂密码
     */
    public String pwd;

    /**
     * 用户账号的会话标示
     */
    public String uuid;
}
