package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.LoanVoucherView;

/**
 * A voucher was chosen on the loan page's panel: the panel closes and the loan's data, which now
 * counts the voucher, updates the cashier as UpdateDataPlugin does.
 */
public class UseVoucherPlugin extends BasePayPlugin {

    @Override
    @PluginAnnotation(name = "useVoucherHandler")
    public void receiveJsMsg(JSResponse response, String data) {
        super.receiveJsMsg(response, data);
        LoanVoucherView view = findLoanVoucherView();
        if (view != null) {
            view.onBackPressed();
        }
        ContextParam param = response.getContextParam();
        GlobalContext globalContext = getGlobalContext();
        if (param != null && param.data != null && globalContext != null && !globalContext.isReleased()) {
            globalContext.getLogicManager().mHytiveLoanLogic.updateNaquhuaData(param.data);
            globalContext.notifyPaymentChanged(null);
        }
    }
}
