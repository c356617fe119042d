package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 23: frm asks to become a friend.
 */
public class NewFriendRequest extends BaseRecAck {
    public String frm;
}
