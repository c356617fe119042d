package com.lantalio.ochatsdk.util;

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
}
