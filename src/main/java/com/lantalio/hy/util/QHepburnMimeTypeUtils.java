/*
 * Maps a URL's file extension to a MIME type: a fixed table for page, script, style, data and font
 * types, then the system's map, then text/plain.
 */
package com.lantalio.hy.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * The MIME type of a resource by its file name's extension.
 */
public class QHepburnMimeTypeUtils {

    public static String obtainMimeType(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        // Takes the text after the path's last dot, lowercased, with query and fragment already
        // gone: "/a/app.JS?v=1" gives "js"; no dot gives "", which keeps the switch off null.
        String ext = path == null || path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html":
            case "htm":
                return "text/html";
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "json":
                return "application/json";
            case "svg":
                return "image/svg+xml";
            case "woff":
                return "font/woff";
            case "woff2":
                return "font/woff2";
            case "ttf":
                return "font/ttf";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return type == null ? "text/plain" : type;
        }
    }
}
