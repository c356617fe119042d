package com.lantalio.hy.util;

import android.net.Uri;

/**
 * Reads a hybrid scheme link (scheme://hy/url?url=…&type=…): the page address it opens and its
 * other settings.
 */
public class HySchemeParse {
    private final Uri uri;

    public HySchemeParse(Uri uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return getQueryParameter("url");
    }

    public String getType() {
        return getQueryParameter("type");
    }

    public String getQueryParameter(String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
