package com.lantalio.ochatsdk.net.tcpmodel.rec;

/**
 * Type 56, the answer to a fetch of deleted messages: the server ids (msg_list, comma-separated)
 * of session sId's messages that were deleted, and the session's version after the deletion.
 */
public class FetchDeleteMsgAck extends BaseRecAck {
    public String sId;
    public String msg_list;
    public int new_version;
}
