package com.lantalio.imsdk.core.jsonbean;

import java.util.List;

/**
 * One entry of a status query: a domain and the localparts of its users.
 */
public class GetUserStatus {
    public String domain;
    public List<String> users;
}
