/*
 * Computes SHA-1 digests of bytes or strings as raw bytes or hex; every path funnels into one
 * shared MessageDigest guarded by the class lock.
 */
package com.lantalio.qimsdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public SHA1() {
    }

    /**
     * Synchronized because the shared digest keeps state between update and digest, and digest()
     * resets it for the next caller.
     */
    public synchronized static byte[] bytes(byte[] data) {
        digest.update(data);
        return digest.digest();
    }

    public static byte[] bytes(String data) {
        return bytes(StringUtils.toBytes(data));
    }

    public static String hex(byte[] data) {
        return StringUtils.encodeHex(bytes(data));
    }

    public static String hex(String data) {
        return hex(StringUtils.toBytes(data));
    }
}
