package com.lantalio.imsdk.core.jsonbean;

/**
 * The chat server's answer naming the client's own address.
 */
public class IPAddressResult extends BaseJsonResult {
}
