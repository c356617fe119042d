/*
 * Base model for request parameters. It carries t, a Platform holding ImEnv identity and cookie
 * values read when the Platform is built, and the version id from IMBusinessUtils. The
 * IImUserIdPatch setters do nothing here, and subclasses override them to fill their own fields.
 */
package com.lantalio.ochatsdk.model.param;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.patch.IImUserIdPatch;

import java.io.Serializable;

public class QImBaseParam implements IImUserIdPatch, Serializable {
    public String t;
    /**
     * getC() is a virtual call made during field initialization, so a subclass override picks the
     * Platform type before the subclass constructor body runs.
     */
    public Platform c = getC();
    public String iv = IMBusinessUtils.getVersionId();

    @Override
    public Platform getC() {
        return new Platform();
    }

    @Override
    public void setImToken(String token) {

    }

    @Override
    public void setImUserId(String uid) {

    }

    @Override
    public void setImUserIdNew(String uid) {

    }

    public static class Platform implements Serializable {
        public String uuid = ImEnv.getInstance().getUuid();
        public String appid = ImEnv.getInstance().getAppId();
        public String qcookie = ImEnv.getInstance().getQcookie();
        public String vcookie = ImEnv.getInstance().getVcookie();
        public String tcookie = ImEnv.getInstance().getTcookie();
        public String pid = ImEnv.getInstance().getPid();
        public String vid = ImEnv.getInstance().getVid();
        public String uid = ImEnv.getInstance().getUid();
        public String gid = ImEnv.getInstance().getGid();
    }
}
