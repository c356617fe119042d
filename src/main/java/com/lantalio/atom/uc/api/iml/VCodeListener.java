/*
 * Reports a verification-code fetch: completion, failure, or a token together with its public key.
 */
package com.lantalio.atom.uc.api.iml;

/**
 * 获取验证码接口列表
 *
 */
public interface VCodeListener {

    void onGetVCodeComplete();

    void onGetVCodeSuccess(String token, String publicKey);

    void onGetVCodeFailed(int code, String message);

}
