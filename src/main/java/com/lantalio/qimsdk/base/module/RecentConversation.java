/*
 * A mutable row bean for the conversation list: the last message's text, time and type, the unread
 * count, the mute flag, the last send state and an attached Nick. Every value is stored as set
 * with no checks, so each is only as valid as the code that fills it.
 */
package com.lantalio.qimsdk.base.module;

/**
 * One row of the conversation list (IM_SessionList with its last message).
 */
public class RecentConversation extends BaseModel {
    private String id;
    private int conversationType;
    private String lastMsg;
    /**
     * A long, unlike IMMessage's Date time, so a row built from a message needs that Date turned
     * into a number first.
     */
    private long lastMsgTime;
    private int msgType;
    /**
     * Stored as given; nothing here keeps it from going negative.
     */
    private int unread_msg_cont;
    // 1: the session is muted (no unread badge count)
    private int remind;
    // the send state of the last message (MessageStatus bits), as text
    private String lastState;
    private Nick nick;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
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

    public int getUnread_msg_cont() {
        return unread_msg_cont;
    }

    public void setUnread_msg_cont(int unread_msg_cont) {
        this.unread_msg_cont = unread_msg_cont;
    }

    public int getRemind() {
        return remind;
    }

    public String getLastState() {
        return lastState;
    }

    public void setLastState(String lastState) {
        this.lastState = lastState;
    }

    public Nick getNick() {
        return nick;
    }

    public void setNick(Nick nick) {
        this.nick = nick;
    }
}
