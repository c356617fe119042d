/*
 * Stand-in for the UBT collector's payload cipher, which can't be had here: its algorithm and keys
 * belong to the collector. It passes the bytes through unchanged, which is what the stand-in
 * collector on this machine reads.
 */
package com.ctrip.ubt.mobile.util;

public class Cipher2 {

    public static byte[] encrypt(byte[] data) {
        return data;
    }
}
