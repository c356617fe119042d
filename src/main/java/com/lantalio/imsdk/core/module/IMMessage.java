package com.lantalio.imsdk.core.module;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A chat message as it is stored (table IM_Message of the message file) and shown. type is the
 * stanza kind (0 chat, 1 group chat, 4 headline, ...), msgType the content kind, direction 0 for
 * received and 1 for sent; time is kept in milliseconds. The fields of BaseIMMessage travel with
 * the message but are not columns (the table is made from this class's own fields).
 */
public class IMMessage extends BaseIMMessage {
    private String id;
    private String messageID;
    private int type;
    private String fromID;
    private String toID;
    private String fullname;
    public String conversationID;
    private String body;
    private long time;
    private int isRead;
    private int isSuccess;
    private int direction;
    private int msgType;
    private String maType;
    private String ext;

    public String bu;
    public String cctext;
    public boolean isUniqueInMessageStream;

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

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMaType() {
        return maType;
    }

    public void setMaType(String maType) {
        this.maType = maType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Date getTime() {
        return new Timestamp(time);
    }

    public void setTime(Date time) {
        this.time = time.getTime();
    }
}
