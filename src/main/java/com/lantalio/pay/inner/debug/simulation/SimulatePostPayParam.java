/*
 * Request parameters for the simulated post-pay check, naming the order number, the user id and
 * vid.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.param.BaseParam;

public class SimulatePostPayParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String orderNo;
    public String userId;
    public String vid;
}
