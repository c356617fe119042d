package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 47, the answer to closing a session's push.
 */
public class ClosePushMessageAck extends BaseRecAck {
}
