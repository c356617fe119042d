package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * The chat server's vcards, per domain: each user's name, nick name, avatar and version.
 */
public class GetVCardResult extends BaseJsonResult {
    public List<VCardGroup> data;

    public static class VCardGroup {
        public String domain;
        public List<VCardInfoN> users;
    }

    public static class VCardInfoN {
        public String username;
        public String nickname;
        public String imageurl;
        public String desc;
        public int version;
    }
}
