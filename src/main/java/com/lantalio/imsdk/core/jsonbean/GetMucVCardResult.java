package com.lantalio.imsdk.core.jsonbean;

/**
 * The chat server's chat room cards.
 */
public class GetMucVCardResult extends BaseJsonResult {
}
