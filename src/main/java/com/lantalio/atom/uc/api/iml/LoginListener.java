/*
 * Callbacks a login flow reports to its caller: completion, success, failure, a new
 * verification-code token, rebuilt request parameters and a move to a next step chosen by an int
 * type.
 */
package com.lantalio.atom.uc.api.iml;

public interface LoginListener {

    /**
     * 登录结束
     */
    void onLoginComplete();

    /**
     * 登录成功
     */
    void onLoginSuccess(int fromLogin, String from);

    /**
     * 登录失败
     */
    void onLoginFailed(int code, String message, String isRegister);

    /**
     * 登录过程中需要填入新的验证码
     */
    void onUpdateVcode(String token);

    /**
     * 重新封装发起登录请求接口
     */
    void onUpdateParamData(String param);

    void onLoginToNext(int type);
}
