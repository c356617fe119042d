/*
 * Process-wide holder for the host app's payment controller. The host registers its controller
 * through setUnionPayQRController, which immediately runs the QR payment setup. The rest of the
 * library then reaches the controller through getInstance().getUnionPayQRController().
 */
package com.lantalio.paylib.core;

import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.paylib.unionpay.UnionPayQRcodeLogic;
import com.lantalio.paylib.utils.LogPrint;
import com.lantalio.pay.inner.utils.MinApkUtils;
import com.lantalio.tools.log.QLog;

import ctrip.android.device.DeviceProfileClient;

public class PayLibManager {

    public static final String TAG = "PayLibManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PayLibManager singleton;

    private UnionPayQRController unionPayQRController;


    private PayLibManager() {
    }

    /**
     * Checks run in order: a missing QR pay component returns silently, and a null controller or
     * an empty channel code only logs. With a usable code, device profile registration runs before
     * QR logic setup, and success is logged.
     */
    private void initUnionPay() {

        if (!MinApkUtils.isCtripQRCodePayInstalled()) {
            return;
        }

        if (null != unionPayQRController) {

            String chennlCode = unionPayQRController.getChannelCode();
            if (!TextUtils.isEmpty(chennlCode)) {
                DeviceProfileClient.Instance().register(QApplication.getContext(), chennlCode);
                UnionPayQRcodeLogic.initUnionPayQrCode(QApplication.getApplication(), chennlCode);
                LogPrint.getInstance(QApplication.getContext()).log("initUnionPay success");
            } else {
                LogPrint.getInstance(QApplication.getContext()).log("initUnionPay failed");
            }

        } else {
            LogPrint.getInstance(QApplication.getContext()).log("unionPayQRController is null");
        }

    }


    public static PayLibManager getInstance() {
        if (singleton == null) {
            synchronized (PayLibManager.class) {
                if (singleton == null) {
                    singleton = new PayLibManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns null until a controller is registered; startUnionPayQrCode dereferences the result,
     * so registration must come first.
     */
    public UnionPayQRController getUnionPayQRController() {
        if (null == unionPayQRController) {
            LogPrint.getInstance(QApplication.getContext()).log("unionPayQRController is null");
        }
        return unionPayQRController;
    }

    public void setUnionPayQRController(UnionPayQRController unionPayQRController) {
        this.unionPayQRController = unionPayQRController;
        initUnionPay();
        QLog.e(TAG, unionPayQRController.getClass().getName());

    }
}
