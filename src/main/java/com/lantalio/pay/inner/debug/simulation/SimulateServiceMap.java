/*
 * Each constant pairs a request type name with the result class given for its answer, and both
 * constants run on PatchNetHttpConductor.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchNetHttpConductor;

/**
 * The simulated business line's own checks before and after paying (a test order's pre-pay and
 * post-pay check urls).
 */
public enum SimulateServiceMap implements IServiceMap {

    PRE_PAY("simulatePrePay", SimulatePrePayResult.class),
    POST_PAY("simulatePostPay", SimulatePostPayResult.class);

    /**
     * Returned by getDesc; each constant has its own name, so each request resolves to one entry.
     */
    private final String mType;
    /**
     * Returned by getClazz: PRE_PAY gives SimulatePrePayResult and POST_PAY gives
     * SimulatePostPayResult.
     */
    private final Class<? extends BaseResult> mClazz;

    SimulateServiceMap(String type, Class<? extends BaseResult> clazz) {
        mType = type;
        mClazz = clazz;
    }

    public final String getDesc() {
        return mType;
    }

    public final Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    /**
     * The same for both constants, so the pre-pay and post-pay checks run through the same HTTP
     * conductor.
     */
    public final Class<? extends AbsConductor> getTaskType() {
        return PatchNetHttpConductor.class;
    }
}
