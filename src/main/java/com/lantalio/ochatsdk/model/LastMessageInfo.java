/*
 * Plain serializable holder of one last-message record: type, text fields, time, ids, image and an
 * unread count.
 */
package com.lantalio.ochatsdk.model;

import java.io.Serializable;

public class LastMessageInfo implements Serializable {
    public int type;
    public String title;
    public String content;
    public long time;
    public String id;
    public String scheme;
    public String img;
    public int unreadCount;
}
