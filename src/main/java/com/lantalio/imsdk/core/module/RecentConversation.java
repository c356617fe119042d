/*
 * Carries one row of the conversation list as private fields with plain getters and setters and no
 * checks. A caller gets back exactly what it set, with null strings and zero numbers before any
 * set.
 */
package com.lantalio.imsdk.core.module;

/**
 * A row of the conversation list (table RecentConversation): whom it is with, its type, the last
 * message and its time, the unread count, whether it is pinned (top) and holds an @-mention.
 */
public class RecentConversation extends BaseModel {
    private String id;
    private String fullname;
    private String lastMsg;
    private long lastMsgTime;
    private int msgType;
    private int conversationType;
    /**
     * Holds the unread count exactly as set; any floor at zero or other limit is up to the
     * callers.
     */
    private int unread_msg_cont;
    /**
     * The pin state is an int, not a boolean, so callers compare it against their own values; a
     * row that was never set reads 0.
     */
    private int top;
    /**
     * The @-mention mark is a String and is null until set, so code that tests it must handle null
     * as well as its own marker values.
     */
    private String hasAtMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getUnread_msg_cont() {
        return unread_msg_cont;
    }

    public void setUnread_msg_cont(int unread_msg_cont) {
        this.unread_msg_cont = unread_msg_cont;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getHasAtMsg() {
        return hasAtMsg;
    }

    public void setHasAtMsg(String hasAtMsg) {
        this.hasAtMsg = hasAtMsg;
    }
}
