/*
 * Maps each service to its description, the result class its response is parsed into, and the
 * conductor class that runs the task. CONVERT_USER_ID uses an empty description,
 * ConvertUserIdResult and PatchNetHttpConductor. A constant built with two arguments gets
 * PatchHotdogConductor.
 */
package com.lantalio.paylib.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchNetHttpConductor;
import com.lantalio.paylib.data.ConvertUserIdResult;

public enum PayLibServiceMap implements IServiceMap {
    CONVERT_USER_ID("", ConvertUserIdResult.class,PatchNetHttpConductor.class);

    private final String                                   mType;
    private final Class<? extends BaseResult> mClazz;
    private final Class<? extends AbsConductor>            mTaskType;

    PayLibServiceMap(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchHotdogConductor.class);
    }

    PayLibServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

    public final String getDesc() {
        return mType;
    }

    /**
     * SecureDataBuilder reads this class through np.key to turn the response JSON into the result
     * object.
     */
    public final Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    public final Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }

}
