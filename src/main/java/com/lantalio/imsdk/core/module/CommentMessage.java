package com.lantalio.imsdk.core.module;

/**
 * A reply that points at a message of a conversation (table CommentMessage of the message file).
 */
public class CommentMessage extends BaseModel {
    public String id;
    public String replyMsgId;
    public String conversationId;
}
