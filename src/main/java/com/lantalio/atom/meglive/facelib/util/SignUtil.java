/*
 * Hashes the concatenated values with MessageDigest; the map keys never enter the text, so the
 * result depends on the map's iteration order.
 */
package com.lantalio.atom.meglive.facelib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Signs a request: the MD5, in lower-case hex, of its non-null values in the map's order followed
 * by the key.
 */
public final class SignUtil {

    private SignUtil() {
    }

    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            // Example: values "1", null, "2" in that order with key "k" hash the text "12k".
            for (String value : params.values()) {
                if (value != null) {
                    text.append(value);
                }
            }
        }
        if (key != null) {
            text.append(key);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // For a byte, %02x prints its unsigned value, so each byte gives exactly two hex
                // digits, e.g. -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
