package com.lantalio.imsdk.core.jsonbean;

/**
 * A notice message's body (JSON): its title, text, picture and link.
 */
public class RichText {
    public String title;
    public String content;
    public String imageurl;
    public String linkurl;
}
