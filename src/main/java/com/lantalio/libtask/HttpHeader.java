/*
 * Keeps request headers in insertion order under exact, case-sensitive names. addHeaders merges in
 * another set without overwriting names already present, and asMap hands CrossConductor the stored
 * map itself.
 */
package com.lantalio.libtask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers by name; setHeader replaces, addHeader keeps an existing value.
 */
public class HttpHeader {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addHeader(String name, String value) {
        if (!headers.containsKey(name)) {
            headers.put(name, value);
        }
    }

    public void addHeaders(HttpHeader other) {
        if (other != null) {
            for (Map.Entry<String, String> e : other.headers.entrySet()) {
                addHeader(e.getKey(), e.getValue());
            }
        }
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    Map<String, String> asMap() {
        return headers;
    }
}
