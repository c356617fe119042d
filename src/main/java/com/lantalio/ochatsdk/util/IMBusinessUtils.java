package com.lantalio.ochatsdk.util;

import com.lantalio.ochatsdk.constants.QImConstants;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.qimsdk.constants.ImConstants;

/**
 * Rules of the chat business that many classes share: who the signed-in IM user is, the protocol
 * version sent with each request, and the kinds of chat (mode / session type 1: with a friend,
 * 2: in a group).
 */
public final class IMBusinessUtils {

    public static final int MODE_FRIEND = 1;
    public static final int MODE_GROUP = 2;

    private IMBusinessUtils() {
    }

    /**
     * The IM user id that the last bind answered with; null before a bind or after a logout.
     */
    public static String getImUid() {
        return LocalStore.getUid();
    }

    /**
     * The client's protocol version, the same one that qimsdk sends.
     */
    public static String getVersionId() {
        return ImConstants.IM_IV;
    }

    public static boolean isChatWithFriend(int mode) {
        return mode == MODE_FRIEND;
    }

    public static boolean isChatWithGroup(int mode) {
        return mode == MODE_GROUP;
    }

    /**
     * A message's text as a notification or a session row shows it: the text of a text or system
     * message, a word in brackets for the others.
     */
    public static String getMessageContent(Message msg) {
        return msg == null ? "" : getMessageContent(msg.tp, msg.ctnt);
    }

    public static String getMessageContent(QImMessage msg) {
        return msg == null ? "" : getMessageContent(msg.type, msg.message);
    }

    private static String getMessageContent(int type, String text) {
        switch (type) {
            case QImConstants.TYPE_TEXT_MESSAGE:
            case QImConstants.TYPE_SYS_TEXT_MESSAGE:
            case QImConstants.TYPE_CUSTOM_SYS_TEXT_MESSAGE:
                return text;
            case QImConstants.TYPE_PICTURE_MESSAGE:
                return "[图片]";
            case QImConstants.TYPE_LOCATION_MESSAGE:
                return "[位置]";
            case QImConstants.TYPE_SHARE_MESSAGE:
                return "[分享消息]";
            case QImConstants.TYPE_FILE_MESSAGE:
                return "[文件]";
            case QImConstants.TYPE_VOICE_MESSAGE:
                return "[语音]";
            case QImConstants.TYPE_ORDER_MESSAGE:
                return "[订单消息]";
            default:
                return "收到一条新的消息";
        }
    }
}
