package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 63: the other side is typing.
 */
public class TypingStatus extends BaseRecAck {
}
