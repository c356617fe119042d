package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * A new bank card and a saved (common) card are two ways to pay by card: while a saved card is
 * the chosen way, the new-card entry is hidden. The choice is taken after each calculation.
 */
public class CardMutexLogic extends BaseLogic {

    private PayInfo.PayTypeInfo mLastPayTypeInfo;

    @Override
    public void onCashierCreate() {
    }

    public void updateLastPayTypeInfo() {
        mLastPayTypeInfo = getPaySelector() == null ? null : getPaySelector().getSinglePayTypeInfo();
    }

    public boolean shouldPayTypeVisible(PayInfo.PayTypeInfo payTypeInfo) {
        return !(payTypeInfo instanceof PayInfo.BankCardPayTypeInfo
                && mLastPayTypeInfo instanceof PayInfo.CommonCardPayTypeInfo);
    }
}
