package com.lantalio.ochatsdk.net.tcpmodel;

import java.io.Serializable;

/**
 * A chat member as frames carry it: IM user id, name and picture.
 */
public class MemberInfo implements Serializable {
    public String id;
    public String name;
    public String img;
}
