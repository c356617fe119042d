package com.lantalio.pay.inner.hytive.hytiveplugin;

import android.content.Context;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.pay.inner.maxpay.frame.MaxLoanFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.LoanVoucherView;
import com.lantalio.pay.outer.activity.CashierActivity;

/**
 * Base of the plug-ins the cashier's own hybrid project (the loan page in the cashier) registers:
 * a call is answered in the cashier that shows the calling page.
 */
public abstract class BasePayPlugin implements HyPlugin {

    private JSResponse mResponse;

    @Override
    public void receiveJsMsg(JSResponse response, String action) {
        mResponse = response;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    /** The cashier of the page that called; null when the page is not in a cashier. */
    protected GlobalContext getGlobalContext() {
        ContextParam param = mResponse == null ? null : mResponse.getContextParam();
        Context context = param == null || param.hyView == null ? null : param.hyView.getContext();
        return context instanceof CashierActivity ? ((CashierActivity) context).mGlobalContext : null;
    }

    /** The voucher panel of the cashier page that shows the loan (mini home or max loan page). */
    protected LoanVoucherView findLoanVoucherView() {
        GlobalContext globalContext = getGlobalContext();
        BaseFrame frame = globalContext == null ? null : globalContext.findTopFrame();
        if (frame instanceof PayHomeFrame) {
            return ((PayHomeFrame) frame).getLoanVoucherView();
        }
        return frame instanceof MaxLoanFrame ? ((MaxLoanFrame) frame).getLoanVoucherView() : null;
    }
}
