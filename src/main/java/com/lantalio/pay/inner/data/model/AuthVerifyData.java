/*
 * Serializable holder for the outcome of an auth credential check. It carries a password verify
 * token, a scene string and the two fallback fields described below, and has no behavior of its
 * own.
 */
package com.lantalio.pay.inner.data.model;

import java.io.Serializable;

public class AuthVerifyData implements Serializable {

    private static final long serialVersionUID = 1L;
    public String pwdVerifyToken;
    public String scene;
    /**
     * 该字段作用是，如果在凭证验证（根据sdk流程）时，
     * 获取到功能支持状态为disabled（鉴权验证开关关闭），
     * 依然要按实名认证之前的逻辑走，即显示补登系统密码。
     */
    public String pwdConfirmType;
    /**
     * 如果是根据sdk流程获取到的认证凭证，
     * 在不支持状态下，提示拒绝支持的文案。
     */
    public String rejectTips;
}
