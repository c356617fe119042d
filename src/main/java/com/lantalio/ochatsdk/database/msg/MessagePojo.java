package com.lantalio.ochatsdk.database.msg;

import com.lantalio.ochatsdk.database.IPojo;
import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;

/**
 * Each MessagePojo is one row of the message table: a message sent or received in a session.
 * message_id is the server's id (0 until the server has acknowledged a sent message), did the
 * sender's own id for it.
 */
@Table(name = "message")
public class MessagePojo implements IPojo {

    @Column(column = "_id")
    @Id
    public int id;

    @Column(column = "session_id")
    public String sessionId;

    @Column(column = "message_id")
    public long mid;

    @Column(column = "did")
    public long did;

    @Column(column = "_from")
    public String from;

    @Column(column = "_to")
    public String to;

    @Column(column = "type")
    public int type;

    @Column(column = "message")
    public String message;

    @Column(column = "hint")
    public String hint;

    @Column(column = "send_time")
    public long sendTime;

    @Column(column = "server_time")
    public long serverTime;

    @Column(column = "show_time")
    public int showTime;

    /** 1 when the message is shown in the chat, 0 when it is hidden. */
    @Column(column = "visable")
    public int show;

    /** 0 until the message has been read. */
    @Column(column = "read_mark")
    public int readMark;

    @Column(column = "mode")
    public int mode;

    @Column(column = "img")
    public String img;

    @Column(column = "photo")
    public String photo;

    @Column(column = "local_url")
    public String localUrl;
}
