package com.lantalio.hy.plugin.photo.utils;

import com.lantalio.hy.util.QHepburnMimeTypeUtils;

/**
 * The MIME type of a file by its name; the same table as QHepburnMimeTypeUtils.
 */
public class HyMimeTypeUtils {

    public static String obtainMimeType(String url) {
        return QHepburnMimeTypeUtils.obtainMimeType(url);
    }
}
