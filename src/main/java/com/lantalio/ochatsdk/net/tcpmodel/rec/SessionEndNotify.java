package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 59: the server ended session sId; actualSesId names the session that the talk goes on in.
 */
public class SessionEndNotify extends BaseRecAck {
    public String sId;
    public String actualSesId;
}
