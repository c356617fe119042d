package com.lantalio.qimsdk.base.jsonbean;

/**
 * The extension info (JSON) of an emoticon or picture message: the emoticon's package and
 * shortcut, or the picture's address and size.
 */
public class ExtendEmoImgInfo {
    private String url;
    private String pkgid;
    private String shortcut;
    private int width;
    private int height;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPkgid(String pkgid) {
        this.pkgid = pkgid;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
