/*
 * Base request bean for JSON calls: t is left for the caller to fill, c carries the client
 * identity block, and iv is fixed from ImConstants. The four IImUserIdPatch setters do nothing at
 * this level; a subclass overrides getC to supply a richer Platform and overrides setters to write
 * into it.
 */
package com.lantalio.qimsdk.base.jsonbean.param;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.constants.ImConstants;

import java.io.Serializable;

/**
 * json 请求服务器的 基础Bean
 */
public class QImBaseParam implements IImUserIdPatch, Serializable {
    public String     t;
    /**
     * Set through the overridable getC, so during construction a subclass override already runs
     * here, before that subclass's own field initializers and constructor body.
     */
    public Platform   c          = getC();
    public String     iv         = ImConstants.IM_IV;

    /**
     * 留作子类重写
     */
    @Override
    public Platform getC() {
        return new Platform();
    }

    @Override
    public void setImToken(String imToken) {

    }

    @Override
    public void setImUserId(String userId) {

    }

    @Override
    public void setImUserIdNew(String userIdNew) {

    }

    /**
     * Each instance copies its identifiers from the UCUtils and GlobalEnv singletons when it is
     * created, so later changes there are not seen by a Platform that already exists.
     */
    public static class Platform implements Serializable {
        public String uuid   = UCUtils.getInstance().getUuid();
        public String appid  = "1";
        public String qcookie = UCUtils.getInstance().getQcookie();
        public String vcookie = UCUtils.getInstance().getVcookie();
        public String tcookie = UCUtils.getInstance().getTcookie();
        public String pid    = GlobalEnv.getInstance().getPid();
        public String vid    = GlobalEnv.getInstance().getVid();
        public String uid    = GlobalEnv.getInstance().getUid();
        public String gid    = GlobalEnv.getInstance().getGid();
    }
}
