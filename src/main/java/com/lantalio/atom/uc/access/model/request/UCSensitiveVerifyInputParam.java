package com.lantalio.atom.uc.access.model.request;

/**
 * 账户安全信息修改--验证输入参数
 *
 */
public class UCSensitiveVerifyInputParam extends ParentParam{
    /**
     * 不同的用户安全信息修改，有不同的安全信息类型
     */
    public String sensitiveType;
    
    /**
     * 会话ID
     */
    public String uuid;
    
    /**
     *验证内容例如身份证或者手机短信验证码
     */
    public String verifyInputStr;
    
}
