package com.lantalio.qimsdk.base.common;

/**
 * The chat SDK's switches: whether the chat page is left (no read receipts then), the platform
 * name, the offset added to a resent message's time, the upload queue's size.
 */
public class CommonConfig {
    public static boolean leave = false;
    public static String currentPlat = "qunaraphone";
    public static long divideTime = 0;
    public static final int UPLOAD_LINE_MAX = 10;
}
