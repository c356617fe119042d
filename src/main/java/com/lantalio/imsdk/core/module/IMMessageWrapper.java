package com.lantalio.imsdk.core.module;

/**
 * A conversation's latest message with the count of its unread messages.
 */
public class IMMessageWrapper {
    public IMMessage message;
    public int unreadcount;
}
