package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 59: the server ended a session.
 */
public class SessionEndNotify extends BaseRecAck {
}
