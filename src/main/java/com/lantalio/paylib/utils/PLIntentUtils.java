package com.lantalio.paylib.utils;

import android.net.Uri;

import java.util.HashMap;

public class PLIntentUtils {

    /** The query parameters of a scheme link, decoded; empty for a null or opaque link. */
    public static HashMap<String, String> splitParams2(Uri uri) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (uri == null || !uri.isHierarchical()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
