/*
 * Stand-in for the UnionPay payment SDK (com.unionpay), which no registry serves. No UnionPay
 * wallet or secure element is on this device: the wallet counts as not installed, the secure
 * element query answers with an error (so the cashier drops Android Pay), and a payment started
 * here opens nothing and pays nothing.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";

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
        Log.w(TAG, "no UnionPay secure element: order " + tn + " not paid");
        return -1;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Log.w(TAG, "no UnionPay wallet: order " + tn + " not paid");
        return -1;
    }
}
