package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * User uId leaves chat room sId.
 */
public class QuitChatRoomMessage extends BaseSendMessage {
    public String sId;
    public String uId;
}
