package com.lantalio.qimsdk.base.module;

/**
 * Base of the chat SDK's messages: the send state that the engine keeps (0 not sent or failed,
 * 1 sending, 2 sent and acknowledged by the server).
 */
public class BaseIMMessage extends BaseModel {
    public int messageState;
}
