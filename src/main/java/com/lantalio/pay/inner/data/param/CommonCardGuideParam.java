/*
 * Four public string fields for one request: a batch number, card data, an order line and the
 * user. Each stays null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class CommonCardGuideParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String batchNo;
    public String cardConfusion;
    public String orderLine;
    public String userId;
}
