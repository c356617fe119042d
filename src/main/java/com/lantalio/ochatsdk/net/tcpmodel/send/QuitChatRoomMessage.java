package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Leaves a chat room.
 */
public class QuitChatRoomMessage extends BaseSendMessage {
}
