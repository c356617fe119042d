package com.lantalio.qimsdk.utils;

import java.nio.charset.Charset;

/**
 * Text to bytes and bytes to hex for the IM digests.
 */
public class StringUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static byte[] toBytes(String data) {
        return data.getBytes(UTF_8);
    }

    /**
     * Two lower-case hex digits a byte.
     */
    public static String encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
