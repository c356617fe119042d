/*
 * Parameters that also send the IM token and the new-style user id. getC() is overridden to build
 * a PlatformNew, which reads both values from LocalStore, and the setters write into that object.
 */
package com.lantalio.ochatsdk.model.param;

import com.lantalio.ochatsdk.util.LocalStore;

/**
 * 需要传递imToken的接口参数model
 */
public class QImNeedTokenParam extends QImBaseParam {

    QImNeedTokenParam() {
        // Builds a fresh PlatformNew, so imtoken and imuserid reflect LocalStore as it is at
        // construction.
        this.c = getC();
    }

    @Override
    public void setImToken(String token) {
        super.setImToken(token);
        ((PlatformNew) c).imtoken = token;
    }

    @Override
    public Platform getC() {
        return new PlatformNew();
    }

    @Override
    public void setImUserIdNew(String uid) {
        super.setImUserIdNew(uid);
        ((PlatformNew) c).imuserid = uid;
    }

    private class PlatformNew extends QImBaseParam.Platform {
        public String imtoken = LocalStore.getImToken();
        public String imuserid = LocalStore.getImUserIdNew();
    }
}
