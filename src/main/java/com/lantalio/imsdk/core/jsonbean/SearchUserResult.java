package com.lantalio.imsdk.core.jsonbean;

/**
 * The chat server's answer to a user search across domains.
 */
public class SearchUserResult extends BaseJsonResult {
}
