package com.lantalio.imsdk.core.jsonbean;

/**
 * The extension of a message that destroys itself once read: the message it wraps, its type and
 * text, and its data (a voice or image message's extension).
 */
public class AutoDestroyMessageExtention {
    public String message;
    public String descStr;
    public int msgType;
    public String data;
}
