package com.lantalio.imsdk.core.jsonbean;

/**
 * A conversation handed to another seat: to whom, and why.
 */
public class TransferConversation {
    public String TransId;
    public String TransReson;
}
