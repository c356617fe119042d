package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 6: the server took a sent message (dId, st) into session to, gave it the id mId and the
 * server time tm; ctnt, when set, replaces the stored content (a robot's rewrite), hint is shown
 * under it.
 */
public class MessageAck extends BaseRecAck {
    public String to;
    public long dId;
    public long mId;
    public long st;
    public long tm;
    public String ctnt;
    public String hint;
}
