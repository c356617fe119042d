package com.lantalio.ochatsdk.net.tcpmodel.send;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;

import java.io.Serializable;

/**
 * A frame the client sends; c tells the server which device and app it comes from.
 */
public class BaseSendMessage extends BaseMessage {
    public Platform c;

    public static class Platform implements Serializable {
        public String uuid = ImEnv.getInstance().getUuid();
        public String appid = ImEnv.getInstance().getAppId();
        public String gid = ImEnv.getInstance().getGid();
    }
}
