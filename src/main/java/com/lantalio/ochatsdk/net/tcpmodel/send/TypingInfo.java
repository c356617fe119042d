package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 61: user uId is typing in session sId.
 */
public class TypingInfo extends BaseSendMessage {
    public String sId;
    public String uId;
}
