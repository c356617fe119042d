package com.lantalio.imsdk.core.jsonbean;

/**
 * The chat server's answer to storing chat room cards.
 */
public class SetMucVCardResult extends BaseJsonResult {
}
