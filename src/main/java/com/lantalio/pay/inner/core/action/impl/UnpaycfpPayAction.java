/*
 * Reads the UnionPay order number from the third-party pre-pay answer and hands it to the UnionPay
 * SDK with the configured environment; collectParam supplies no request parameters.
 * onActivityResult reads the SDK's answer, reports success, failure or cancel to the common logic
 * with the matching PayState code, and then shows the success screen or an alert.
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
import com.lantalio.pay.outer.utils.PayState;
import com.unionpay.UPPayAssistEx;

/**
 * Pay now, pay later (type 31): UnionPay's app takes the order number (tn) from the pre-pay answer
 * and answers with "pay_result" (success, cancel or fail).
 */
public class UnpaycfpPayAction extends Action {

    /**
     * onActivityResult ignores results under any other request code.
     */
    private static final int REQUEST_CODE_UNPAYCFP = 10;

    public UnpaycfpPayAction(GlobalContext globalContext, ActionParam actionParam) {
        super(globalContext, actionParam);
    }

    @Override
    protected BaseParam collectParam() {
        return null;
    }

    @Override
    protected void actionBackground(BaseParam param) {
        // Any link of the chain may be missing, and any gap leaves tn null.
        String tn = mActionParam.mThirdPrePayResult != null && mActionParam.mThirdPrePayResult.payInfo != null
                && mActionParam.mThirdPrePayResult.payInfo.unpaycfpPayInfo != null
                ? mActionParam.mThirdPrePayResult.payInfo.unpaycfpPayInfo.tn : null;
        if (tn == null) {
            // Without an order number the payment is not started, and the user is asked to pay
            // again.
            showAlertDialog("支付遇到点问题，请重新支付");
            return;
        }
        mGlobalContext.getLocalFragment().showToast("正在进入支付...");
        UPPayAssistEx.startPay(mGlobalContext.getCashierActivity(), null, null, tn, ConfigConstants.getCfpEnv());
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (reqCode != REQUEST_CODE_UNPAYCFP) {
            return;
        }
        Bundle bundle = data == null ? null : data.getExtras();
        // No data or no extras counts as cancel, and a missing or unknown pay_result also falls to
        // the cancel branch below.
        String payResult = bundle == null ? "cancel" : bundle.getString("pay_result");
        LogEngine.getInstance(mGlobalContext).log("CashierInfoRecord", "UnpaycfpPayResult=" + payResult);
        if ("success".equalsIgnoreCase(payResult)) {
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.SUCCESS.getCode());
            // The success flow runs only while the cashier is still up with a fragment; otherwise
            // only an alert is shown.
            if (isCashierRunning() && mGlobalContext.getLocalFragment() != null) {
                doPaySuccess();
            } else {
                showAlertDialog("支付成功");
            }
        } else if ("fail".equalsIgnoreCase(payResult)) {
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.FAILED.getCode());
            showAlertDialog("支付遇到点问题，请重新支付");
        } else {
            mLogicManager.mCommonLogic.notifyPayComplete(PayState.CANCEL.getCode());
            showAlertDialog("支付取消，请重新支付");
        }
    }

    private void showAlertDialog(String text) {
        // With no fragment, no alert is shown.
        if (mGlobalContext.getLocalFragment() == null) {
            return;
        }
        mGlobalContext.getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, text);
    }
}
