package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * Direct pay with the loan's page: the home frame's direct pay waits for the loan page to give
 * its instalment, so once the loan is chosen and that data has come, direct pay runs (once).
 */
public class LoanDirectPayLogic extends BaseLogic {

    private boolean mDone;

    @Override
    public void onCashierCreate() {
    }

    public void dealLoanDirectPay() {
        if (mDone || !getPaySelector().isNaquhuaChecked()
                || !getLogicManager().mHytiveLoanLogic.isHytiveLoan()
                || TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaDataJson())) {
            return;
        }
        BaseFrame frame = getGlobalContext().findTopFrame();
        if (frame instanceof PayHomeFrame) {
            mDone = true;
            ((PayHomeFrame) frame).dealDirectPay();
        }
    }
}
