/*
 * Base for outgoing messages. Each instance builds a Platform c in its field initializer, so every
 * new message takes a snapshot of the client identity from UCUtils and GlobalEnv when it is
 * constructed. The values are copied into strings once, so later changes in those singletons are
 * not seen unless setC swaps in a new Platform. The constructor sets appid to the literal 1.
 */
package com.lantalio.qimsdk.base.module.message;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.util.UCUtils;

import java.io.Serializable;

public class BaseSendMessage extends BaseMessage {
    public Platform c = new Platform();

    public BaseSendMessage() {

    }

    public void setC(Platform c) {
        this.c = c;
    }

    public static class Platform implements Serializable {
        public String uuid;
        public String appid;
        public String pid;
        public String vid;
        public String uid;
        public String gid;
        public String token;
        public String qcookie;
        public String vcookie;
        public String tcookie;

        public Platform() {
            uuid = UCUtils.getInstance().getUuid();
            appid = "1";
            pid = GlobalEnv.getInstance().getPid();
            vid = GlobalEnv.getInstance().getVid();
            uid = GlobalEnv.getInstance().getUid();
            gid = GlobalEnv.getInstance().getGid();
            token = UCUtils.getInstance().getUuid();
            qcookie = UCUtils.getInstance().getQcookie();
            vcookie = UCUtils.getInstance().getVcookie();
            tcookie = UCUtils.getInstance().getTcookie();
        }
    }
}
