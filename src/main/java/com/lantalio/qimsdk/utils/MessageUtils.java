package com.lantalio.qimsdk.utils;

import com.lantalio.qimsdk.base.module.message.UiMessage;

import java.util.UUID;

/**
 * Builds the chat page's outgoing messages.
 */
public class MessageUtils {

    /** A new message from one user to the other, stamped now, about to be sent. */
    public static UiMessage generateSingleIMMessage(String from, String to, int chatType) {
        UiMessage message = new UiMessage();
        message.id = UUID.randomUUID().toString();
        message.frm = from;
        message.to = to;
        message.conversationID = to;
        message.mode = chatType;
        message.direction = UiMessage.DIRECTION_SEND;
        message.time = String.valueOf(System.currentTimeMillis());
        message.messageState = 1;
        return message;
    }
}
