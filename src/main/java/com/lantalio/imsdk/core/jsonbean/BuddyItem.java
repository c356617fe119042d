package com.lantalio.imsdk.core.jsonbean;

/**
 * One entry of the friend list that the chat server sends as JSON in its "get_user_friends"
 * reply; nothing reads its fields yet.
 */
public class BuddyItem {
}
