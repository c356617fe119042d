/*
 * Hashes the UTF-8 bytes of a text with MD5 and spells the 16-byte digest as 32 hex digits.
 */
package com.lantalio.hy.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, such as the names under which resources are cached.
 */
public class Md5Tool {

    public static String stringMd5(String text) {
        try {
            // A null text is hashed as the four letters "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking each nibble with 0xF keeps negative bytes right: -93 (0xA3) gives "a3".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
