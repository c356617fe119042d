package com.lantalio.atom.uc.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the parameters of a user-centre link into the map its pages read. The links that the app
 * builds carry their values in plain text, so the values are taken as they stand.
 */
public class CipherParamParser {

    public static Map<String, String> parseQuery(Map<String, String> params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }

    public static Map<String, String> decryptParams(Map<String, String> params) {
        return parseQuery(params);
    }

    /** A query string such as "param=...&source=...". */
    public static Map<String, String> decryptParams(String query) {
        Map<String, String> result = new HashMap<String, String>();
        if (query == null || query.length() == 0) {
            return result;
        }
        Uri uri = Uri.parse("q://p?" + query);
        for (String name : uri.getQueryParameterNames()) {
            result.put(name, uri.getQueryParameter(name));
        }
        return result;
    }
}
