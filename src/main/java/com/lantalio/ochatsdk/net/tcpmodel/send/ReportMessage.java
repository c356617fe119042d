package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 50: uId reports message msgId of session sId, with a kind (type) and a description.
 */
public class ReportMessage extends BaseSendMessage {
    public String uId;
    public String sId;
    public long msgId;
    public int type;
    public String descp;
}
