/*
 * Joins a host and "key=value" pairs, separated by "&", into "host?query". Each setter returns the
 * same builder so calls chain, and build() reads whatever state exists when it is called.
 */
package com.lantalio.qimsdk.utils;

import android.text.TextUtils;

public class URLBuilder {
    private String host;
    /**
     * Created on the first accepted pair, so both null and empty mean there is no query.
     */
    private StringBuilder query;

    public static URLBuilder builder() {
        return new URLBuilder();
    }

    public URLBuilder setHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * A pair with an empty key or an empty value is dropped. Other pairs are appended as given, so
     * addQuery("a","1") followed by addQuery("b","") leaves "a=1".
     */
    public URLBuilder addQuery(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (TextUtils.isEmpty(value)) {
            return this;
        }

        if (query == null) {
            query = new StringBuilder();
        }

        if (query.length() != 0) {
            query.append("&");
        }

        query.append(key).append("=").append(value);
        return this;
    }

    /**
     * Only the key is checked here, so false is still appended, as "flag=false".
     */
    public URLBuilder addQuery(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (query == null) {
            query = new StringBuilder();
        }

        if (query.length() != 0) {
            query.append("&");
        }

        query.append(key).append("=").append(value);
        return this;
    }

    public URLBuilder addQuery(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (query == null) {
            query = new StringBuilder();
        }

        if (query.length() != 0) {
            query.append("&");
        }

        query.append(key).append("=").append(value);
        return this;
    }

    /**
     * With host "h" and pairs a=1 and b=true this returns "h?a=1&b=true". An empty host yields ""
     * whatever pairs were added.
     */
    public String build() {
        if (TextUtils.isEmpty(host)) {
            return "";
        }

        if (query == null || query.length() <= 0) {
            return host;
        }

        return host + "?" + query.toString();
    }
}
