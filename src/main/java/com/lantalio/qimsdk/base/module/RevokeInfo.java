/*
 * Revoke notice with plain accessors for messageType, from, to, fromId, message and messageId.
 * None of the setters checks its input.
 */
package com.lantalio.qimsdk.base.module;

public class RevokeInfo {
    /**
     * messsageType - 0：用户之间的消息撤回（默认），1：撤销转人工消息，2：撤销转机器人消息
     */
    private   String  messageType;
    private   String  from;
    private   String  to;
    private   String  fromId;
    private   String  message;
    /**
     * 消息ID
     */
    private   String  messageId;

    /**
     * messageType is a String, so the codes listed above must be compared as text. It has no
     * initial value, so it reads null rather than "0" until it is set.
     */
    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
