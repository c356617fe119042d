/*
 * Supplies the same page-trace parameters as PayCommParams, except that the product it reports is
 * the front cashier identifier.
 */
package com.lantalio.pay.inner.utils.pagetrace;

import android.content.Context;

public class FrontCashierTraceParams extends PayCommParams {

    public FrontCashierTraceParams(final Context context) {
        super(context);
    }

    @Override
    public String getProduct() {
        return PAY_FRONT_CASHIER;
    }
}
