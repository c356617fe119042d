/*
 * Supplies the same page-trace parameters as PayCommParams, except that the product it reports is
 * the auth cashier identifier.
 */
package com.lantalio.pay.inner.utils.pagetrace;

import android.content.Context;

public class AuthCashierTraceParams extends PayCommParams {

    public AuthCashierTraceParams(final Context context) {
        super(context);
    }

    @Override
    public String getProduct() {
        return PAY_AUTH_CASHIER;
    }
}
