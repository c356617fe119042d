package com.lantalio.imsdk.core.jsonbean;

/**
 * Envelope of the chat server's JSON answers. errcode is read as text: the chat room compares it
 * with "506".
 */
public class BaseJsonResult extends BaseResult {
    public boolean ret;
    public String errmsg;
    public String errcode;
    public int ver;
}
