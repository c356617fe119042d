/*
 * Describes the two train-order payment-check requests: one sent before payment and one after.
 * Each constant carries a service name and the result class, which the IServiceMap getters hand to
 * the request layer. Both constants use the two-argument constructor, so each one's task type is
 * PatchHotdogConductor.
 */
package com.lantalio.atom.train.protocol.old;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.pay.outer.response.TTSPostPayResult;

/**
 * 火车订单使用Qpatch entry 进行网络请求
 *
 */
public enum RailwayServiceMap implements IServiceMap {
    /**
     * 订单支付后提交
     */
    RAILWAY_TTS_POST_PAY("t_tOrderAfterPaymentCheck", TTSPostPayResult.class),

    /**
     * 订单支付前
     */
    RAILWAY_TTS_PRE_PAY("t_tOrderBeforePaymentCheck", RailwayTTSPrePayResult.class);

    /**
     * Service name passed to the request layer through getDesc.
     */
    private final String mType;
    private final Class<? extends BaseResult> mClazz;
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Fills in PatchHotdogConductor as the task type. A constant needing another conductor would
     * use the three-argument constructor.
     */
    RailwayServiceMap(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchHotdogConductor.class);
    }

    RailwayServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }

    @Override
    public String getDesc() {
        return mType;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return mClazz;
    }
}
