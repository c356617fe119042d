/*
 * Token-carrying parameters for fetching messages; setImUserId also stores the given id in uId
 * after the parent handling.
 */
package com.lantalio.ochatsdk.model.param;

/**
 * 获取消息
 */
public class QImGainMessageParam extends QImNeedTokenParam{

    public long startId;
    public long endId;
    public String uId;
    public String sId;
    public int type;

    @Override
    public void setImUserId(String uid) {
        super.setImUserId(uid);
        this.uId = uid;
    }
}
