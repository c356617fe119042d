/*
 * Pays through the UnionPay SE SDK. actionBackground picks the transaction number from the
 * third-party or normal pre-pay result and starts the SDK with the configured environment and SE
 * type. The SDK's answer comes back through onActivityResult, where the pay_result extra maps to
 * success, cancel or failure. Each case reports its pay state and then shows an alert or continues
 * to doPaySuccess.
 */
package com.lantalio.pay.inner.core.action.impl;

import android.content.Intent;
import android.os.Bundle;

import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.log.QLog;
import com.unionpay.UPPayAssistEx;

public class AndroidPayAction extends Action {
    public static final String TAG = "AndroidPayAction";

    /**
     * onActivityResult only handles results carrying one of these two request codes; any other
     * code gets just the base class handling.
     */
    private static final int REQUEST_CODE_ANDROIDPAY_APP = 10;
    private static final int REQUEST_CODE_ANDROIDPAY_WAP = 100;
    private static final String ANDROIDPAY_SUCCESS = "success";
    private static final String ANDROIDPAY_CANCEL = "cancel";
    private static final String ANDROIDPAY_FAILED = "fail";

    public AndroidPayAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam() {
        return null;
    }

    @Override
    protected void actionBackground(BaseParam param) {
        // The toast is shown before the SDK is launched, as the first feedback to the user.
        mGlobalContext.getLocalFragment().showToast("正在进入支付...");

        String tn;
        if (mLogicManager.mThirdPayLogic.isThirdPayValid()) {
            tn = mActionParam.mThirdPrePayResult.payInfo.androidPayInfo.tn;
        } else {
            tn = mActionParam.mPrePayResult.getPrePayData().androidPayInfo.tn;
        }

        QLog.d(TAG, "startAndroidPay, tn:" + tn + " ENV:" + ConfigConstants.getCfpEnv(), new Object[0]);

        // The SE type comes from the Android-pay logic and is passed unchanged to the SDK along
        // with the environment.
        String seType = mLogicManager.mAndroidpayPayLogic.getSEType();
        UPPayAssistEx.startSEPay(getCashierActivity(), null, null, tn, ConfigConstants.getCfpEnv(), seType);
    }

    private CashierActivity getCashierActivity() {
        return mGlobalContext.getCashierActivity();
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (REQUEST_CODE_ANDROIDPAY_APP == reqCode || REQUEST_CODE_ANDROIDPAY_WAP == reqCode) {
            // A missing result intent or missing extras, such as when the user backs out, is
            // handled as a cancel.
            if (data == null || data.getExtras() == null) {
                onPayCancel();
            } else {
                Bundle bundle = data.getExtras();
                handleUnpaycfpPayResult(bundle);
            }
        }
    }

    private void handleUnpaycfpPayResult(Bundle bundle) {
        String payResult = bundle.getString("pay_result");
        QLog.e(TAG, "onActivityResult---pay_result: " + payResult, new Object[0]);
        LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "AndroidPayResult=" + payResult);
        // Matching ignores case, so "SUCCESS" also counts, and calling it on the constant does not
        // throw when pay_result is null.
        if (ANDROIDPAY_SUCCESS.equalsIgnoreCase(payResult)) {
            // 支付成功
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
            // Success is always reported first. doPaySuccess runs only while the cashier is
            // running and has a fragment; otherwise a plain alert is tried, which shows nothing if
            // the fragment is gone.
            if (isCashierRunning() && mGlobalContext.getLocalFragment() != null) {
                // 收银台正常，处理业务逻辑
                 doPaySuccess();
            } else {
                // 收银台关闭了
                showAlertDialog("支付成功");
            }
        } else if (ANDROIDPAY_CANCEL.equalsIgnoreCase(payResult)) {
            // 支付取消
            onPayCancel();
        } else if (ANDROIDPAY_FAILED.equalsIgnoreCase(payResult)) {
            // 支付失败
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
            LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "AndroidPayFail");
            showAlertDialog("支付遇到点问题，请重新支付");
        }
    }

    /**
     * Shared by the explicit cancel result and the missing-data case. It reports CANCEL, logs it,
     * folds the pay types and asks the user to pay again.
     */
    private void onPayCancel() {
        mLogicManager.mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());
        LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "AndroidPayCancel");
        mGlobalContext.getLogicManager().mSimplePayFoldLogic.foldPayTypes();
        showAlertDialog("支付取消，请重新支付");
    }

    private void showAlertDialog(String text) {
        // Skips the dialog when there is no fragment, so late results after the cashier closes do
        // not throw here.
        if (mGlobalContext.getLocalFragment() == null) {
            return;
        }
        mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, text);
    }
}
