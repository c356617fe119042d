package com.ctrip.ubt.mobile.util;

import android.util.Base64;

/**
 * Turns a package's bytes into text that can travel in a URL query (URL-safe Base64).
 */
public class Encryptor {
    private static final Encryptor instance = new Encryptor();

    public static Encryptor getInstance() {
        return instance;
    }

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
