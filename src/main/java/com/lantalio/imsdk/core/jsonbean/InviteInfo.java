package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * The friend requests since a time: who asked (I), why (B) and when (T, in seconds).
 */
public class InviteInfo extends BaseJsonResult {
    public List<FriendsInvite> data;

    public static class FriendsInvite {
        public String I;
        public String B;
        public String T;
    }
}
