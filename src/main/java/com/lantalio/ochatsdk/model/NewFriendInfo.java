package com.lantalio.ochatsdk.model;

import java.io.Serializable;

/**
 * A friend just accepted on this device (the local LOCAL_PASSED_FRIEND event): the friend's IM id,
 * name and picture.
 */
public class NewFriendInfo implements Serializable {
    public String id;
    public String name;
    public String img;
}
