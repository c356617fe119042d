package com.lantalio.hy.constants;

import android.text.TextUtils;

/**
 * The domains whose pages the hybrid container opens; a subdomain counts as its domain.
 */
public class Hosts {
    private static final String[] HOSTS = {"vallalia.com", "qunarzz.com", "example"};

    public static boolean hasHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String item : HOSTS) {
            if (host.equals(item) || host.endsWith("." + item)) {
                return true;
            }
        }
        return false;
    }
}
