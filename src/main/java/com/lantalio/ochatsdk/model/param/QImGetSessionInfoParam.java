/*
 * Token-carrying parameters for session info; setImUserId also stores the given id in uId.
 */
package com.lantalio.ochatsdk.model.param;

/**
 * 获取会话信息
 */
public class QImGetSessionInfoParam extends QImNeedTokenParam {
    public String uId;
    public String sId;

    @Override
    public void setImUserId(String uid) {
        super.setImUserId(uid);
        this.uId = uid;
    }
}
