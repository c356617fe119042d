/*
 * Maps each IM service type string to the result class its response is read into and the conductor
 * class that runs its task. Every constant here uses the two-argument constructor, so all three
 * run on CrossConductor.
 */
package com.lantalio.qimsdk.base.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImCSCheckResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImDujiaRbtToUserResult;

/**
 * service type mapping to result type and task type
 */
public enum QImServiceMap implements IServiceMapIm {
    IM_CS_CHECk("im_cs_check", QImCSCheckResult.class),
    TRANSFER_TO_LABOR("transfer_to_labor", QImDujiaRbtToUserResult.class),
    IM_START_SESSION("im_start_session", QImBaseResult.class)
    ;
    private final String mType;
    private final Class<? extends QImBaseResult> mClazz;
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Defaults the task type to CrossConductor.
     */
    QImServiceMap(String type, Class<? extends QImBaseResult> clazz) {
        this(type, clazz, CrossConductor.class);
    }

    /**
     * Lets a constant name its own AbsConductor subclass instead of the default.
     */
    QImServiceMap(String type, Class<? extends QImBaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

    /**
     * Returns the service type string, e.g. "im_cs_check" for IM_CS_CHECk.
     */
    @Override
    public String getDesc() {
        return mType;
    }

    @Override
    public Class<? extends QImBaseResult> getClazz() {
        return mClazz;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }
}
