/*
 * Five public string fields for one request (amount, domain, order, token and wrapper id). Each
 * stays null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class CashieRefreshParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String amount;
    public String domain;
    public String orderNo;
    public String payToken;
    public String wrapperId;
}
