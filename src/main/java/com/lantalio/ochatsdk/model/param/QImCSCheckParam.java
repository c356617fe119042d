package com.lantalio.ochatsdk.model.param;

/**
 * 客服会话检查: whether session sId is queueing for an agent or talking to one.
 */
public class QImCSCheckParam extends QImNeedTokenParam {
    public String sId;
}
