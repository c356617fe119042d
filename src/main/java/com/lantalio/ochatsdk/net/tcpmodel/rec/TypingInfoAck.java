package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 62, the answer to a typing notice.
 */
public class TypingInfoAck extends BaseRecAck {
}
