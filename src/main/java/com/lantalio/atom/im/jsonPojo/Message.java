package com.lantalio.atom.im.jsonPojo;

import java.io.Serializable;

/**
 * A chat message as the push and the chat server's JSON carry it: the session id (sId), the
 * content type (tp) and text (ctnt), how many messages it stands for (nr), the sender's name,
 * the session's mode and group info, and whether a notification is wanted (swNotify 0).
 */
public class Message implements Serializable {
    public String sId;
    public int tp;
    public String ctnt;
    public int nr;
    public String name;
    public String mode;
    public String ginfo;
    public int swNotify;
    /** The kind of a service command message. */
    public int t;
}
