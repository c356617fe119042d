package com.lantalio.atom.uc.access.model.request;

/**
 * 账户安全信息修改--验证接口
 */
public class UCSensitiveVerifyParam extends ParentParam{
    /**
     * 账户安全验证token
     */
    public String token;

    /**
     * 安全信息修改类型
     */
    public String sensitiveType;
    
    /**
     * 会话ID 登录后返回
     */
    public String uuid;
    
    /**
     * 验证内容
     */
    public String verifyStr;
    
    /**
     * 验证方式
     */
    public String verifyWay;
}
