package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Asks for the loan's instalments for an amount the pay info has none for.
 */
public class NaquhuaQueryParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String orderNo;
    public String payToken;
    public String userId;
    public String amount;
    public String venderId;
}
