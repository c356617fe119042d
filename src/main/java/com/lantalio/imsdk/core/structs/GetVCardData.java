package com.lantalio.imsdk.core.structs;

import java.util.List;

/**
 * One entry of a vcard query: a domain and the localparts of its users.
 */
public class GetVCardData {
    public String domain;
    public List<String> users;
}
