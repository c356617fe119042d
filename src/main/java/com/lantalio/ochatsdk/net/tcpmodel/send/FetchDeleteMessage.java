package com.lantalio.ochatsdk.net.tcpmodel.send;

/**
 * Type 55: asks which of session sId's messages were deleted since version.
 */
public class FetchDeleteMessage extends BaseSendMessage {
    public String uId;
    public String sId;
    public int version;
}
