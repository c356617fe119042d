package com.lantalio.ochatsdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The payload of a rich (card) message (type 7): texts, an image, an optional button, a list of
 * items, and the page that a tap opens. read is 0 until the user has opened it, then 1.
 */
public class RichInfo implements Serializable {
    public String title;
    public String subtitle;
    public String content;
    public String img;
    public String imgdes;
    public String btntext;
    public String url;
    public int read;
    public ArrayList<RichItem> items;
}
