/*
 * Drives a one-way pay flow with no list of pay types. On first creation it logs entry, ticks the
 * pre-auth type in the pay selector and starts the pre-pay check. When the check's answer arrives
 * in onMsgSearchComplete, a zero flag leads to doPay, which hands the pre-pay result to doAction,
 * and any other flag ends the cashier as failed. Each status this class reports goes through
 * exitCashierWithActionStatus to the cashier activity. Retries (doPayAgain, startToPay) run the
 * check again, a price change ends the flow as failed, and going back ends it as cancelled.
 */
package com.lantalio.pay.inner.activity.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayActionData;

import java.io.Serializable;
import java.util.Map;

/**
 * The Alipay pre-authorization cashier (an order whose only pay type is 33): no choice to make,
 * so it checks the order with the business line and goes straight to Alipay, then closes with
 * the outcome as "status": 1 authorized, 2 still being confirmed, 3 given up by the user, 4
 * failed.
 */
public class PreAuthFragment extends PayFragment {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ONPAY = 2;
    public static final int STATUS_CANCEL = 3;
    public static final int STATUS_FAILED = 4;

    /**
     * The only pay type this fragment checks or pays with.
     */
    private static final int TYPE_PRE_AUTH_ALIPAY = PayInfo.PayTypeInfo.TYPE_GUARANTEE_PRE_AUTH_ALIPAY;

    private boolean mHavedUseAliPay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setText("正在前往支付宝…");
        return tip;
    }

    @Override
    protected void initViewById() {
        // Makes this fragment the global context's local fragment; skipped when there is no global
        // context.
        if (getGlobalContext() != null) {
            getGlobalContext().setLocalFragment(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null savedInstanceState means the fragment is being recreated, so the check is not
        // started a second time; without the global context nothing can run.
        if (getGlobalContext() == null || savedInstanceState != null) {
            return;
        }
        LogEngine.getInstance(getGlobalContext()).log("AlipayPreAuth_Enter");
        // Marks the pre-auth type as chosen before the check, as if the user had picked it.
        PaySelector.setChecked(getPaySelector().findPayType(TYPE_PRE_AUTH_ALIPAY), true);
        startValidateBeforePay(TYPE_PRE_AUTH_ALIPAY);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Ignores answers that are not this fragment's pre-pay check, and any that arrive after
        // the global context was released.
        if (getGlobalContext() == null || getGlobalContext().isReleased()
                || !getPayController().containsBeforePayRequest(param.key)) {
            return;
        }
        BaseResultData result = getPayController().beforePayResult(param, this);
        // The common logic hears the flag for either outcome, before the payment starts or the
        // cashier closes.
        getLogicManager().mCommonLogic.notifyPrePayFinish(result.flag);
        if (result.flag == 0) {
            // A zero flag means the check passed; param.result is then taken to be the pre-pay
            // result.
            doPay(TYPE_PRE_AUTH_ALIPAY, (BasePrePayResult) param.result);
        } else {
            // On failure the log is written and the server's message, if there is one, is shown
            // before the cashier closes with STATUS_FAILED.
            printPrePayCheckFailedLog(result);
            if (!TextUtils.isEmpty(result.message)) {
                showToast(result.message);
            }
            exitCashierWithActionStatus(STATUS_FAILED);
        }
    }

    /** Alipay's resultStatus: 9000 done, 8000/6004 being confirmed, 6001 cancelled, else failed. */
    public void handleAliPayResult(String resultStatus) {
        if ("9000".equals(resultStatus)) {
            exitCashierWithActionStatus(STATUS_SUCCESS);
        } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
            exitCashierWithActionStatus(STATUS_ONPAY);
        } else if ("6001".equals(resultStatus)) {
            exitCashierWithActionStatus(STATUS_CANCEL);
        } else {
            exitCashierWithActionStatus(STATUS_FAILED);
        }
    }

    public void exitCashierWithActionStatus(int status) {
        // Does nothing when the global context or its cashier activity is gone, so a late call is
        // dropped.
        if (getGlobalContext() != null && getGlobalContext().getCashierActivity() != null) {
            getGlobalContext().getCashierActivity().exitCashierWithActionStatus(status);
        }
    }

    public void setHavedUseAliPay(boolean havedUseAliPay) {
        mHavedUseAliPay = havedUseAliPay;
    }

    @Override
    public void doPay(int payType, BasePrePayResult prePayResult) {
        // Only the pre-pay result goes into the ActionParam before doAction runs the pay action.
        ActionParam param = new ActionParam();
        param.mPrePayResult = prePayResult;
        doAction(param);
    }

    @Override
    protected void onBeforePayResult(BasePrePayResult prePayResult) {
    }

    @Override
    public void doPayAgain(NetworkParam param, PayActionData payActionData) {
        // A retry starts over at the pre-pay check rather than paying again with the old result.
        startValidateBeforePay(TYPE_PRE_AUTH_ALIPAY);
    }

    @Override
    public void backCashier(NetworkParam param, PayActionData payActionData) {
        // Both back paths end the flow as cancelled, status 3.
        exitCashierWithActionStatus(STATUS_CANCEL);
    }

    @Override
    public void backCashierWhenNotPay(NetworkParam param, Map<String, Serializable> ext) {
        exitCashierWithActionStatus(STATUS_CANCEL);
    }

    @Override
    protected void onPayPriceChanged(PayActionData data, double newPrice, TTSPayResult result) {
        // The new price is not offered to the user; the pre-auth ends as failed, status 4.
        exitCashierWithActionStatus(STATUS_FAILED);
    }

    @Override
    public void onRefreshOrderPrice(double newPrice) {
        // Only updates the calculator's price; the flow itself goes on.
        getPayCalculator().setPrice(newPrice);
    }

    @Override
    public boolean startToPay() {
        // Returns true once the check has started; its outcome arrives later in
        // onMsgSearchComplete.
        startValidateBeforePay(TYPE_PRE_AUTH_ALIPAY);
        return true;
    }
}
