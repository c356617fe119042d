/*
 * Typing notice naming sid and uid, with the inherited iv, hideInfo and t.
 */
package com.lantalio.qimsdk.base.module.message;

public class TypingStatus extends BaseMessage {
    public String sid;
    public String uid;
}
