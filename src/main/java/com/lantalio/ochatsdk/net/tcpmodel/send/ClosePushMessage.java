package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 46: turns session sId's push for uId on or off (push).
 */
public class ClosePushMessage extends BaseSendMessage {
    public String uId;
    public String sId;
    public int push;
}
