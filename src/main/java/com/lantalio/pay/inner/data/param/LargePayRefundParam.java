/*
 * Five public string fields for one request about an order: date, line, number, pay amount and
 * user. Each stays null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class LargePayRefundParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String orderDate;
    public String orderLine;
    public String orderNo;
    public String payAmount;
    public String userId;
}
