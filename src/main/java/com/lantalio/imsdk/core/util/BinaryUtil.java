package com.lantalio.imsdk.core.util;

import com.lantalio.qimsdk.utils.MD5;

/**
 * Digests of the chat's keys.
 */
public class BinaryUtil {

    /** The MD5 of the text, in hex. */
    public static String MD5(String text) {
        return MD5.hex(text);
    }
}
