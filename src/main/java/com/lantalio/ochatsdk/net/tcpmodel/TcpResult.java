package com.lantalio.ochatsdk.net.tcpmodel;

/**
 * The outcome of OneKeyCremationOchat.sendRequest: resultcode 200 with the server's answer, or 300
 * when none came in time.
 */
public class TcpResult {
    public int resultcode;
    public BaseMessage message;
}
