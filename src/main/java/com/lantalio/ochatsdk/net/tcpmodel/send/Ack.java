package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 20 (40 for a session read): tells the server that uId got the frame of type rt (reqid),
 * and whether it was read at once (isRead 1).
 */
public class Ack extends BaseSendMessage {
    public int rt;
    public int isRead;
    public String uId;
    public String frm;
    public String to;
    public String sId;
    public long mId;
}
