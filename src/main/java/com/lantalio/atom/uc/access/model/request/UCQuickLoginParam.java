/*
 * Quick-login body extending ParentParam with the login type, a third-party secToken, openType,
 * encryptionAlgorithm and two boolean flags.
 */
package com.lantalio.atom.uc.access.model.request;

/**
 * 快速登录
 */
public class UCQuickLoginParam extends ParentParam {

    /**
     * 登录类型
     */
    public String type;
    /**
     * 开放平台授权后生成的第三方登录凭证
     */
    public String secToken;

    public String openType;

    public String encryptionAlgorithm;

    public boolean silentLogin;

    public boolean skipComplexPwd;
}
