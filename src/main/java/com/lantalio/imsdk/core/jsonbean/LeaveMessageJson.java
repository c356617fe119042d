package com.lantalio.imsdk.core.jsonbean;

/**
 * The extension of the leave-a-message card: the product and business line it is about.
 */
public class LeaveMessageJson {
    public String productId;
    public String bu;
}
