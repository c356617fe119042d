/*
 * Reads hosts, query values and path suffixes from URLs, and type and charset from OkHttp
 * responses, falling back to the request URL's extension or utf-8.
 */
package com.lantalio.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * What the filters need to know of a URL or an HTTP response.
 */
public class UrlUtils {

    /**
     * Checked one by one through urlSuffixed; ".woff" does not match a ".woff2" path, so both are
     * listed.
     */
    private static final String[] FONT_SUFFIXES = {".woff", ".woff2", ".ttf", ".otf", ".eot"};

    public static String getHostByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getQuery(String url, String key) {
        try {
            // An opaque URI such as mailto:… makes getQueryParameter throw, which ends as null, as
            // does a missing key.
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the URL's path, without query or fragment, ends with the suffix.
     */
    public static boolean urlSuffixed(String url, String suffix) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        // Only the path is lowercased: "/f/Icon.WOFF2" matches ".woff2".
        return path != null && path.toLowerCase().endsWith(suffix);
    }

    public static boolean isFont(String url) {
        for (String suffix : FONT_SUFFIXES) {
            if (urlSuffixed(url, suffix)) {
                return true;
            }
        }
        return false;
    }

    public static String getOkHttpContenttype(Response response) {
        MediaType type = response.body() == null ? null : response.body().contentType();
        // Keeps type and subtype only, so "text/html; charset=gbk" gives "text/html".
        return type == null ? QHepburnMimeTypeUtils.obtainMimeType(response.request().url().toString())
                : type.type() + "/" + type.subtype();
    }

    public static String getOkHttpEncoding(Response response) {
        MediaType type = response.body() == null ? null : response.body().contentType();
        // The header's charset by its canonical name, "GBK" for the example above, else utf-8.
        return type == null || type.charset() == null ? "utf-8" : type.charset().name();
    }
}
