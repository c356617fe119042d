package com.lantalio.pay.inner.data.response;

import java.io.Serializable;

/**
 * The order's pay status after the payment (payStatus is a PayState code).
 */
public class PostPayVerifyResult extends BasePayResult {
    private static final long serialVersionUID = 1L;

    public OrderPayData data;

    public static class OrderPayData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String payStatus;
    }
}
