package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 44: a group's administrator changed.
 */
public class GroupAdmChangedNotify extends BaseRecAck {
}
