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
    /**
     * A callcenter message (channel "consult", direction "send"): who sends it to whom, its
     * number in the session, the business it is about, the user's cookies, the content's kind
     * as text (cctnt), and whether the agent is a stand-in ("1").
     */
    public String from;
    public String to;
    public String cn;
    public String d;
    public int mId;
    public String businessType;
    public String businessId;
    public String tcookie;
    public String qcookie;
    public String vcookie;
    public String cctnt;
    public String notReal;
}
