package com.lantalio.pay.inner.skeleton.listener;

/**
 * @des 密码框
 *      加密密码 加密密码确认 token
 */
public interface PwdSetReceiveListener {
    /**
     * Delivers the encrypted password, its encrypted confirmation and the token in one call.
     */
    void onPwdSetReceive(String encryptPwd, String newEncryptPwd, String token);
}
