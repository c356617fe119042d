package com.lantalio.paylib.utils;

import java.util.Map;

public class SchemeEncryptionUtils {

    /**
     * The scheme link's parameters, deciphered where a link carries them enciphered. The links
     * that reach the pay library (the QR-code pay, user-auth and login links) carry plain
     * parameters, and no cipher for them is known, so they are handed on as they came.
     */
    public static Map<String, String> decryptIfNeeded(Map<String, String> params) {
        return params;
    }
}
