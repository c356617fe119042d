/*
 * Assembles a URL from a host and name=value pairs, fluently. Each addQuery appends to one lazily
 * created StringBuilder and puts "&" between pairs. build() joins the host and the pairs with "?".
 */
package com.lantalio.imsdk.core.util;

import android.text.TextUtils;

public class URLBuilder {

    private String host;
    private StringBuilder queryBuilder;

    public static URLBuilder builder() {
        return new URLBuilder();
    }

    public URLBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * Drops the pair when either the name or the value is empty, so addQuery("a", "") adds
     * nothing.
     */
    public URLBuilder addQuery(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return this;
        }
        if (TextUtils.isEmpty(value)) {
            return this;
        }
        if (queryBuilder == null) {
            queryBuilder = new StringBuilder();
        }
        if (queryBuilder.length() != 0) {
            queryBuilder.append("&");
        }
        queryBuilder.append(name);
        queryBuilder.append("=");
        queryBuilder.append(value);
        return this;
    }

    /**
     * Only an empty name is skipped; the boolean is appended as text, e.g. "flag=true".
     */
    public URLBuilder addQuery(String name, boolean value) {
        if (TextUtils.isEmpty(name)) {
            return this;
        }

        if (queryBuilder == null) {
            queryBuilder = new StringBuilder();
        }
        if (queryBuilder.length() != 0) {
            queryBuilder.append("&");
        }
        queryBuilder.append(name);
        queryBuilder.append("=");
        queryBuilder.append(value);
        return this;
    }

    /**
     * The int is appended in decimal, so zero and negative values are kept, e.g. "n=-1".
     */
    public URLBuilder addQuery(String name, int value) {
        if (TextUtils.isEmpty(name)) {
            return this;
        }
        if (queryBuilder == null) {
            queryBuilder = new StringBuilder();
        }
        if (queryBuilder.length() != 0) {
            queryBuilder.append("&");
        }
        queryBuilder.append(name);
        queryBuilder.append("=");
        queryBuilder.append(value);
        return this;
    }

    /**
     * An empty host returns "" even if pairs were added. With host "h", addQuery("a","1") then
     * addQuery("b",2) gives "h?a=1&b=2"; with no pairs it gives just "h".
     */
    public String build() {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        if (queryBuilder != null && queryBuilder.length() > 0) {
            return host + "?" + queryBuilder.toString();
        }
        return host;
    }
}
