package com.lantalio.atom.im.push;

import com.lantalio.atom.im.jsonPojo.Message;

import java.util.List;

/**
 * What a pushed chat message shows: the message, the sender's name, and the session ids the
 * notification is filtered by.
 */
public class PushMessageInfo {
    public Message msg;
    public String name;
    public String filter;
    public List<String> list;
}
