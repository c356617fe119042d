package com.lantalio.imsdk.core.jsonbean;

/**
 * A notice the server pushes into an open conversation (the data of a notify presence): its
 * title, text and the page it links to.
 */
public class NoticeBean {
    public String title;
    public String content;
    public String url;
}
