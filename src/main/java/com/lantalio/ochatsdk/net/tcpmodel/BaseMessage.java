package com.lantalio.ochatsdk.net.tcpmodel;

import java.io.Serializable;

/**
 * One frame of the chat server's TCP protocol, sent and received as JSON: t is the protocol type
 * (1 bind, 2 bind ack, 5 message, 6 message ack, 7 message arrived, …) and reqid pairs a request
 * with its answer.
 */
public class BaseMessage implements Serializable {
    public int t;
    public int reqid;
}
