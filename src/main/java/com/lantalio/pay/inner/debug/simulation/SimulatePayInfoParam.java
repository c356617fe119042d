/*
 * Request parameters, extending BaseParam, that ask for a simulated order's pay info by user id
 * and vid.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.param.BaseParam;

public class SimulatePayInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String userId;
    public String vid;
}
