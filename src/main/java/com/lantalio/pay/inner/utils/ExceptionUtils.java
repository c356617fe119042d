/*
 * Passes any throwable to QLog's error log without rethrowing it.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.tools.log.QLog;

/**
 * 收银台 - 异常打印
 */
public class ExceptionUtils {

    public static void printLog(Throwable e) {
        QLog.e(e);
    }
}
