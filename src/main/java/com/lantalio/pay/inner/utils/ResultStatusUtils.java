/*
 * Chooses the status to report for a pay result. When bstatus.code is negative and the string
 * status is non-empty, it builds a new BStatus from status and statusmsg; otherwise it returns
 * bstatus as is.
 */
package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

import com.lantalio.patch.model.response.BStatus;
import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * result状态码工具类
 */
public class ResultStatusUtils {
    public static BStatus getResultBStatus(TTSPayResult payResult) {
        if (payResult.bstatus.code < 0 && !TextUtils.isEmpty(payResult.status)) {
            BStatus bStatus = new BStatus();
            // 1. 先取status
            bStatus.code = Integer.parseInt(payResult.status);
            // 2. 再取statusmsg
            bStatus.des = payResult.statusmsg;
            return bStatus;
        }
        return payResult.bstatus;
    }
}
