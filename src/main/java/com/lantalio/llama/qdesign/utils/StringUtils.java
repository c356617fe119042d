/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package com.lantalio.llama.qdesign.utils;

public class StringUtils {

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }
}
