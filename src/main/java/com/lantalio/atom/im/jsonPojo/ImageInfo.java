package com.lantalio.atom.im.jsonPojo;

/**
 * A picture in a callcenter message's content: its url, original and shown sizes, and file name.
 */
public class ImageInfo {
    public String url;
    public String name;
    public int ow;
    public int oh;
    public int sw;
    public int sh;
}
