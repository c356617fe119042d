package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * The offer the pay server may make on the mini home to switch to the instalment loan
 * (payThrough.payWaySwitchInfo; type 0 means none).
 */
public class PayWaySwitchLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
    }

    public PayInfo.PayWaySwitchInfo getPayWaySwitchInfo() {
        PayInfo.PayThrough payThrough = getDataSource().getPayThrough();
        return payThrough == null ? null : payThrough.payWaySwitchInfo;
    }

    /** The offer shows only when the server sends one and the loan is there to switch to. */
    public boolean needPayWaySwitch() {
        PayInfo.PayWaySwitchInfo info = getPayWaySwitchInfo();
        return info != null && info.type != 0
                && getPaySelector().findPayType(PayInfo.PayTypeInfo.TYPE_PAY_LOAN) != null
                && !getPaySelector().isNaquhuaChecked();
    }

    /** Takes the offer: the loan becomes the checked pay way. */
    public void change2Naquhua() {
        PayInfo.PayTypeInfo loan = getPaySelector().findPayType(PayInfo.PayTypeInfo.TYPE_PAY_LOAN);
        if (loan != null) {
            getGlobalContext().notifyPaymentChanged(loan);
        }
    }
}
