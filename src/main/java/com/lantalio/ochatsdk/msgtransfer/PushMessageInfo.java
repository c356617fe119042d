package com.lantalio.ochatsdk.msgtransfer;

import com.lantalio.ochatsdk.net.Message;

import java.util.List;

/**
 * What a pushed chat message shows: the message, its sender's or group's name and picture, and
 * whether it goes up as an in-app banner (isShowToast) or a system notification, with the
 * notified sessions (list) and this one's id (filter).
 */
public class PushMessageInfo {
    public Message msg;
    public String name;
    public String img;
    public String filter;
    public List<String> list;
    public boolean isShowToast;
}
