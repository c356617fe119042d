package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * The chat server's answer to a status query: per domain, its users with their status (ul: the
 * user's entries, o its status name, UserStatus).
 */
public class UserStatusResult extends BaseJsonResult {
    public List<UsersStatus> data;

    public static class UsersStatus {
        public String domain;
        public List<StatusItem> ul;
    }

    public static class StatusItem {
        public String u;
        public String o;
    }
}
