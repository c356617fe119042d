package com.lantalio.imsdk.core.jsonbean;

/**
 * A chat room's history message: its stanza (B) and sender's nick name in the room (N).
 */
public class MultiOfflineMsgResult {
    public String B;
    public String N;
}
