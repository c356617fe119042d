/*
 * The result class bound to SimulateServiceMap.PRE_PAY; getPrePayData hands its data, a
 * BasePrePayData subtype, to code that knows only the base result.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.response.BasePrePayResult;

/**
 * The simulated order's pre-pay check: status 0 passes, 2 the price changed to data.updateAmount.
 */
public class SimulatePrePayResult extends BasePrePayResult {
    private static final long serialVersionUID = 1L;

    public boolean flag;
    public int status;
    public String statusmsg;
    public SimulatePrePayData data;

    @Override
    public BasePrePayData getPrePayData() {
        // Returns the field as it stands, so callers of the base type get null when the answer had
        // no data.
        return data;
    }

    public static class SimulatePrePayData extends BasePrePayData {
        private static final long serialVersionUID = 1L;

        /**
         * Meaningful only with status 2, where it holds the changed price as text.
         */
        public String updateAmount;
    }
}
