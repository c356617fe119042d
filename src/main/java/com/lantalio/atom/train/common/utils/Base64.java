package com.lantalio.atom.train.common.utils;

/**
 * Base64 of the train pages' HTTP bridge: standard alphabet, padded, on one line.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
