/*
 * Handles openVoucherHandler by storing the response, finding the voucher panel of the cashier's
 * top frame and making it visible.
 */
package com.lantalio.pay.inner.hytive.hytiveplugin;

import android.view.View;

import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.pay.inner.view.LoanVoucherView;

/**
 * The loan page opens its voucher panel over the cashier's page.
 */
public class OpenVoucherPlugin extends BasePayPlugin {

    @Override
    @PluginAnnotation(name = "openVoucherHandler")
    public void receiveJsMsg(JSResponse response, String data) {
        super.receiveJsMsg(response, data);
        LoanVoucherView view = findLoanVoucherView();
        // Null when the page is not in a cashier or the top frame is neither the mini home nor the
        // max loan page; the call then does nothing and sends no reply.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
