package com.lantalio.atom.uc.access.model.request;

/**
 * 账户安全信息修改-- 根据修改类型，用户账户敏感信息修改
 */
public class UCSensitiveModifyParam extends ParentParam {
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
     * 新的用户修改信息例如，新的邮箱等
     */
    public String modifyStr;

    /**
     * 验证方式
     */
    public String verifyWay;
}
