/*
 * Request bean whose platform block c also carries the IM token and the new-style user id, held in
 * a PlatformNew.
 */
package com.lantalio.qimsdk.base.jsonbean.param;

import com.lantalio.qimsdk.utils.LocalStore;

/**
 * json 请求服务器的 基础Bean ; 含有imToken的
 */
public class QImNeedTokenParam extends QImBaseParam {
    /**
     * Both values are read from LocalStore when the object is created; setImToken and
     * setImUserIdNew overwrite them afterwards.
     */
    private static class PlatformNew extends Platform {
        public String imtoken   = LocalStore.getImToken();
        public String imuserid  = LocalStore.getImUserIdNew();
    }

    /**
     * Puts a fresh PlatformNew into c after the base initializers have run. The setters below cast
     * c to PlatformNew, so assigning a plain Platform to c would make them throw
     * ClassCastException.
     */
    QImNeedTokenParam () {
        c = getC();
    }

    @Override
    public void setImToken(String imtoken) {
        super.setImToken(imtoken);
        ((PlatformNew)(c)).imtoken = imtoken;
    }

    @Override
    public Platform getC() {
        return new PlatformNew();
    }

    @Override
    public void setImUserIdNew(String imuserid) {
        super.setImUserIdNew(imuserid);
        ((PlatformNew)(c)).imuserid = imuserid;
    }
}
