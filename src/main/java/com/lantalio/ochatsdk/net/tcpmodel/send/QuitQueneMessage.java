package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 65: user uId leaves the queue for an agent in session sId; data is what the page passes on.
 */
public class QuitQueneMessage extends BaseSendMessage {
    public String sId;
    public String uId;
    public String data;
}
