/*
 * Shared constants for the signing and authorization flow: string verify results, integer codes,
 * server response codes, signing-type names, result-map keys, an action string and the integer
 * result codes reported back.
 */
package com.lantalio.pay.inner.constants;

public class AuthConstants {

    /**
     * Verify results are the strings "1" to "3"; the int AUTH_USER_* codes below reuse 1 to 3 as
     * numbers, so the two sets are not interchangeable.
     */
    public static final String AUTH_VERIFY_SUCCESS = "1";

    public static final String AUTH_VERIFY_FAIL = "2";

    public static final String AUTH_VERIFY_CANCEL = "3";

    /**
     * Four consecutive codes, 275 to 278, one for each auth kind named after it.
     */
    public static final int AUTH_VERIFY_CODE = 275;

    public static final int AUTH_LIST_CODE = 276;

    public static final int AUTH_GUIDE_CODE = 277;

    public static final int AUTH_NAQUHUA_CODE = 278;

    public static final int RESPONSE_OK = 0;

    /**
     * 用户已经设置过免密支付，不需要再签约
     */
    public static final int RESPONSE_ERROR_REPEAT = 100010;

    /**
     * 签约成功，但是新增支付方式没有签约成功
     */
    public static final int RESPONSE_PART_SUCCESS = 100018;

    // 签约类型：去哪
    public static final String TYPE_QUNAR = "QUNAR";

    // 签约类型：微信
    public static final String TYPE_WEIXIN = "WECHAT";

    // 签约类型：支付宝
    public static final String TYPE_ALIPAY = "ALI_PAY";
    
    // 签约支付宝密码默认展示页面比例
    public static final float DEFAULT_DISPLAY_PERCENT = 0.72f;
    
    /**
     * Key names for the result map: "code", "msg" and "data".
     */
    public static final String AUTH_RESULT = "code";

    public static final String AUTH_RESULT_MSG = "msg";

    public static final String AUTH_RESULT_DATA = "data";

    public static final String ACTION_AUTH_CALLBACK = "ACTION_AUTH_CALLBACK";

    /**
     * RESULT_* run 0 to 6, while AUTH_USER_* start at 1, so success is 0 in one set and 1 in the
     * other.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAIL = 1;

    public static final int RESULT_CANCEL = 2;

    public static final int RESULT_UNLOGIN = 3;

    public static final int RESULT_NO_CHANNELS = 4;

    public static final int RESULT_ALIPAY_NOT_INSTALLED = 5;

    public static final int RESULT_WECHAT_NOT_INSTALLED = 6;

    public static final int AUTH_USER_SUCCESS = 1;

    public static final int AUTH_USER_FAIL = 2;

    public static final int AUTH_USER_CANCEL = 3;

    public static final int AUTH_USER_UNLOGIN = 4;

    /**
     * Auth state as strings: "1" means already authorized and "0" means not.
     */
    public static final String IS_ALREADY_AUTH = "1";

    public static final String IS_NOT_AUTH = "0";

    public static final String USER_TYPE_PAY = "2";

    // 签约类型：拿去花
    public static final String TYPE_NAUQHUA = "NAQUHUA";
    /**
     * Two more signing-type strings alongside the ones above.
     */
    public static final String TYPE_CREDIT_ALIPAY = "CRE_ALI_PAY";
    public static final String TYPE_FIN_ALIPAY = "FIN_ALI_PAY";

}
