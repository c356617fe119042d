package com.lantalio.atom.uc.common.utils;

import android.net.Uri;

import java.util.HashMap;

/**
 * Reads the parameters of the links that open user-centre pages.
 */
public class IntentUtils {

    /** The query parameters of the link, decoded; empty for a null or opaque link. */
    public static HashMap<String, String> splitParams(Uri uri) {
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
