package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 63: user uid is typing in session sid.
 */
public class TypingStatus extends BaseRecAck {
    public String sid;
    public String uid;
}
