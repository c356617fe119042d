package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 61: an action the server asks the chat page to take.
 */
public class ActionEventNotify extends BaseRecAck {
}
