/*
 * Records cashier timing events by handing a key and a value to LogEngineAuth, with an overload
 * that logs the milliseconds since the previous timed call and restarts the clock.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.pay.inner.auth.utils.LogEngineAuth;

/**
 * 收银台 - 工具类
 */
public class CashierTimeRecordUtils {

    // 进入钱包时间
    public static final String CASHIER_ENTER = "time_cashier_enter";
    // 钱包展示时间
    public static final String CASHIER_SHOW = "time_cashier_show";
    // 进入钱包鉴权时间
    public static final String CASHIER_AUTH_ENTER = "time_cashier_auth_enter";
    // 钱包鉴权展示时间
    public static final String CASHIER_AUTH_SHOW = "time_cashier_auth_show";
    // schem进入钱包鉴权时间
    public static final String CASHIER_AUTH_SCHEME_ENTER = "time_cashier_auth_scheme_enter";
    // schem进入钱包时间
    public static final String CASHIER__HYBRID_SCHEME_ENTER = "time_cashier_hybrid_scheme_enter";

    /**
     * Start of the current interval in epoch milliseconds; while it is still 0, the first logged
     * gap is the whole current epoch time.
     */
    public static long enterCashierTime;

    public static void logTimeRecord(String index) {
        // The start is reset right after measuring, so consecutive calls log step-by-step gaps
        // rather than totals since entry.
        long timeCostMillis = System.currentTimeMillis() - enterCashierTime;
        enterCashierTime = System.currentTimeMillis();
        logTimeRecord(index, timeCostMillis);
    }

    public static void logTimeRecord(String index, Object time) {
        LogEngineAuth.log(index, time);
    }
}
