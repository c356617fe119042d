/*
 * Stand-in for the UnionPay payment SDK (com.unionpay), which no registry serves. No UnionPay
 * wallet or secure element is on this device: the wallet counts as not installed, the secure
 * element query answers with an error (so the cashier drops Android Pay), and a payment started
 * here opens the SDK's stand-in page (com.unionpay.uppay.PayActivity) for result, request 10, which
 * pays nothing and hands back pay_result=cancel.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    private static final int REQUEST_CODE_PAY = 10;

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }

    /** Answers later on the main thread, as the SDK's service does. */
    public static void getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, null, "02", "no secure element on this device");
            }
        });
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String tn, String mode,
                                 String seType) {
        return startPay(activity, spId, sysProvider, tn, mode);
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE_PAY);
        return 0;
    }
}
