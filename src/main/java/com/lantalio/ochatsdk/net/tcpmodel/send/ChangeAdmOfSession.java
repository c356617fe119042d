package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 42: uId hands session sId's administration to owner.
 */
public class ChangeAdmOfSession extends BaseSendMessage {
    public String uId;
    public String sId;
    public String owner;
}
