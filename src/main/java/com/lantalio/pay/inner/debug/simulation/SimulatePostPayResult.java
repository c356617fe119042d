/*
 * The result class bound to SimulateServiceMap.POST_PAY, with its own flag, status and message
 * beside the order data.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * The simulated order's post-pay check: with status 0, data.orderStatus "0" paid, "1" not paid.
 */
public class SimulatePostPayResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public boolean flag;
    public int status;
    public String statusmsg;
    /**
     * Null when the answer carries no data, so orderStatus is read only after this is checked.
     */
    public OrderData data;

    public static class OrderData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Text, not a number: it is compared as "0" or "1".
         */
        public String orderStatus;
    }
}
