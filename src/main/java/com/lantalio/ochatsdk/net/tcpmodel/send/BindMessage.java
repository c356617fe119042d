package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 1: binds the signed-in user uId to the connection.
 */
public class BindMessage extends BaseSendMessage {
    public String uId;
}
