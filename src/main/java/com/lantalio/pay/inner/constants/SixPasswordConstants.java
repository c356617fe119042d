/*
 * Keys and integer codes for six-digit payment-password flows: entry type, result keys,
 * verification outcomes, source page and check status.
 */
package com.lantalio.pay.inner.constants;

public class SixPasswordConstants {

    // 入口类型
    public static final String USE_TYPE = "usetype";
    public static final int TO_LOGIN = 1;           // 免密支付中切换用户后，重新登录，使用的类型
    public static final int TO_TRADE = 2;           // 跳转到有价卡，担保，支付前验证支付密码跳入支付密码

    // 免密支付六位数验证存入data中
    public static final String KEY_PWD_TOKEN = "simple_pwd_verified_token";

    public static final String KEY_SUCCESS = "simple_pwd_success";

    // 标记验证成功
    public static final int SUCCESS = 1;

    // 标记验证失败
    public static final int FAIL = 2;

    // 标记设置6位数密码成功
    public static final int SET_PWD_SUCCESS = 3;

    public static final String KEY_SOURCE_PAGE = "keySourcePage";

    public static final int SOURCE_PAGE_ON_PAY = 1;

    public static final int SOURCE_PAGE_AFTER_PAY = 2;

    // 验证支付密码的结果
    public static final int SixPwdCheckStatus_Error = 4;
    /**
     * 6位数校验说明已经开通了
     */
    public static final int SixPwdCheckStatus_Success = 1;
    /**
     * 6位数校验已经提示尚未开通
     */
    public static final int SixPwdCheckStatus_FindSixPassword = 2;
    /**
     * 6位数校验已锁定
     */
    public static final int SixPwdCheckStatus_Locked = 3;


}
