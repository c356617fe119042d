/*
 * Lists the message-box server calls, each constant tying a request type string to the result
 * class its response is parsed into and to the conductor class that runs the request. The task
 * layer reads these three values through the IServiceMap getters. Every constant uses the
 * two-argument constructor, so every call here runs through PatchHotdogConductor.
 */
package com.lantalio.atom.uc.msgcenter.utils;

import com.lantalio.atom.uc.msgcenter.res.PushMsgBoxResult;
import com.lantalio.atom.uc.msgcenter.res.PushMsgByIdResult;
import com.lantalio.atom.uc.msgcenter.res.PushMsgCountResult;
import com.lantalio.atom.uc.msgcenter.res.PushMsgDeleteResult;
import com.lantalio.atom.uc.msgcenter.res.PushNativeResult;
import com.lantalio.atom.uc.msgcenter.res.ReadMsgResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;

/**
 * 各个消息盒子的接口
 */
public enum PushMsgService implements IServiceMap {
    //消息盒子
    PUSH_MSG_BOX("p_hiosmsg", PushMsgBoxResult.class),
    //根据msgid取详情
    PUSH_MSGBYID("p_hiosmsgbyid", PushMsgByIdResult.class),
    PUSH_RLASTMIN("h_rpushlm", BaseResult.class),
    PUSH_CLASTMIN("h_cancelpushlm", BaseResult.class),
    //根据消息Id删除消息
    PUSH_MSG_DELETE("p_hdeleteiosmsg", PushMsgDeleteResult.class),
    //获取未读消息和总消息
    PUSH_MSG_COUNT("p_hunreadmessageinfo", PushMsgCountResult.class),
    //根据消息id(多个)已读
    PUSH_MSG_READ("p_changemsgreadedbyid", ReadMsgResult.class),
    //push消息推送列表
    PUSH_NATIVE("open_pushNativeList", PushNativeResult.class),
    //所有消息标记已读
    PUSH_MSG_ONE_KEY_READ("p_changeAllMsgReaded",
        PushMsgBoxResult.class),
    //上报收到消息的时间
    PUSH_REVICE_OPER_TIME("p_reviceOperTimebyid",BaseResult.class);

    /**
     * Request type string, returned by getDesc.
     */
    private final String mType;
    /**
     * Result class used to parse the response.
     */
    private final Class<? extends BaseResult> mClazz;
    /**
     * Conductor class that runs the request.
     */
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Defaults the conductor to PatchHotdogConductor.
     */
    PushMsgService(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz,PatchHotdogConductor.class);
    }

    PushMsgService(String type, Class<? extends BaseResult> clazz,
        Class<? extends AbsConductor> taskType) {
        this.mType = type;
        this.mClazz = clazz;
        this.mTaskType = taskType;
    }

    @Override
    public final String getDesc() {
        return mType;
    }

    @Override
    public final Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    @Override
    public final Class<? extends AbsConductor> getTaskType() {
        return this.mTaskType;
    }
}
