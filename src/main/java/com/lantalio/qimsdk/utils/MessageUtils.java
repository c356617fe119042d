package com.lantalio.qimsdk.utils;

import android.content.Context;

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

    /** A picture within a message: its address and its size in pixels. */
    public static class ImageMsgParams {
        public String sourceUrl;
        public int width;
        public int height;
    }

    /** Makes the picture's address a full one on the chat's file server (a relative path gets its host). */
    public static void getDownloadFile(ImageMsgParams params, Context context, boolean withDomain) {
        params.sourceUrl = QtalkStringUtils.addFilePathDomain(params.sourceUrl, withDomain);
    }
}
