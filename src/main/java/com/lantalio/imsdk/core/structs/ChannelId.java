package com.lantalio.imsdk.core.structs;

/**
 * The channel a conversation came through, as the JSON of a link's channel id gives it: cn is
 * the channel's name.
 */
public class ChannelId {
    public String cn;

    public ChannelId() {
    }

    public ChannelId(String cn) {
        this.cn = cn;
    }
}
