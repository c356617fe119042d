/*
 * Pay data of a simulated test order that adds its order url and its pre-pay and post-pay check
 * urls to BasePayData.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.pay.outer.model.BasePayData;

public class SimulatePayData extends BasePayData {
    private static final long serialVersionUID = 1L;
    public String orderUrl;
    public String postPayCheckUrl;
    public String prePayCheckUrl;
}
