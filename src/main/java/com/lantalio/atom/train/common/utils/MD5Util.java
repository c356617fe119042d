/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex text.
 */
package com.lantalio.atom.train.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits; "" for null. */
    public static String string2MD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The 0xf masks undo sign extension, so byte 0xAB (-85) gives "ab", and each byte
                // always gives two digits, so 0x05 gives "05".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
