package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 26: frm accepted a friend request; name and img describe the new friend.
 */
public class FriendRequestPassed extends BaseRecAck {
    public String frm;
    public String name;
    public String img;
}
