/*
 * Defines keys and status codes for passing a hybrid payment's price, status and result.
 */
package com.lantalio.qimsdk.constants;

public class HybridPayConstants {

    public static final String KEY_HYBRID_PAY_PRICE = "price";
    public static final String KEY_HYBRID_PAY_STATUS = "status";
    public static final String KEY_HYBRID_PAY_RESULT = "hybrid_pay_result";

    /**
     * The status codes are distinct values from 1 to 4.
     */
    public static final int STATUS_PAY_SUCCESS = 1; // 支付成功
    public static final int STATUS_PAY_HANDLING = 2; // 支付中
    public static final int STATUS_PAY_EXITING = 3; // 退出
    public static final int STATUS_PAY_INFO_FAILED = 4; // 获取支付信息失败
}
