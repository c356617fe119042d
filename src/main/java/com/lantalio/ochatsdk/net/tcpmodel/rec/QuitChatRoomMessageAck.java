package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 58, the answer to leaving a chat room.
 */
public class QuitChatRoomMessageAck extends BaseRecAck {
}
