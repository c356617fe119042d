package com.lantalio.pay.inner.hytive.hytiveplugin;

import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.view.LoanVoucherView;

/**
 * The loan page closes its voucher panel, as the back key does.
 */
public class CloseVoucherPlugin extends BasePayPlugin {

    @Override
    @PluginAnnotation(name = "closeVoucherHandler")
    public void receiveJsMsg(JSResponse response, String data) {
        super.receiveJsMsg(response, data);
        LoanVoucherView view = findLoanVoucherView();
        if (view != null) {
            view.onBackPressed();
        }
    }
}
