package com.lantalio.pay.outer.model;

import com.lantalio.pay.inner.data.response.core.PayInfo;

/**
 * Paying with the camel card's amount (pay type 15).
 */
public class AccountCamelCardPayTypeInfo extends PayInfo.PayTypeInfo {
    private static final long serialVersionUID = 1L;

    public double camelCardAmout;
}
