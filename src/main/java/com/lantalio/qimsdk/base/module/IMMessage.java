/*
 * A mutable bean for one chat message: each field holds what was set, with no checks, and is null
 * or 0 until then. The send state has no field of its own here and uses the inherited public
 * messageState. A Nick card can be attached and is held by reference.
 */
package com.lantalio.qimsdk.base.module;

/**
 * A chat message of the XMPP-style chats (single and group), as history and the chat tables hold it;
 * its send state is BaseIMMessage.messageState.
 */
public class IMMessage extends BaseIMMessage {
    private String id;
    private String messageID;
    private int type;
    private String conversationID;
    private String fromID;
    private String toID;
    private String body;
    private String maType;
    private int msgType;
    private int direction;
    private java.util.Date time;
    private int readState;
    private String realfrom;
    private String ext;
    /**
     * Null until setNick; the Nick object given is kept itself, so later edits to that object also
     * show through this message.
     */
    private Nick nick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMaType() {
        return maType;
    }

    public void setMaType(String maType) {
        this.maType = maType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Reads the inherited public field, so this getter, the setter below and any direct write to
     * BaseIMMessage.messageState all work on one value.
     */
    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public java.util.Date getTime() {
        return time;
    }

    /**
     * Keeps the given Date itself, not a copy: changing that Date later also changes this
     * message's time, and getTime hands out the same object.
     */
    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getRealfrom() {
        return realfrom;
    }

    public void setRealfrom(String realfrom) {
        this.realfrom = realfrom;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Nick getNick() {
        return nick;
    }

    public void setNick(Nick nick) {
        this.nick = nick;
    }
}
