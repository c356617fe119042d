/*
 * Computes MD5 digests of byte arrays or strings, returned as raw bytes or hex text. Every call
 * goes through one shared MessageDigest that is created at class load.
 */
package com.lantalio.qimsdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static MessageDigest messageDigest = null;
    static {
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    
    public static synchronized byte[] bytes(byte[] data) {
        // Synchronized because the single shared digest is stateful, and digest() resets it for
        // the next caller.
        return messageDigest.digest(data);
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
