package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 2, the answer to a bind: on success (ret 0) the user's IM id, token and new-style user id.
 */
public class BindAck extends BaseRecAck {
    public String uId;
    public String imtoken;
    public String imuserid;
}
