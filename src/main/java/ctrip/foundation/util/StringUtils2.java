/*
 * Null-safe string checks and comparisons, hex encoding of bytes and digests, UTF-8 encoding, and
 * URL checks built on android.net.Uri. The URL checks parse the url, then test either the host
 * against a fixed list of domain suffixes or the last path segment against pathPattern, which is
 * compiled once when the class loads.
 */
package ctrip.foundation.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtils2 {

    static final int[] emptyIntArrayA = new int[] {};
    static final int[] emptyIntArrayB = new int[] {};
    private static final Pattern pathPattern;

    /**
     * Only null and zero-length strings become empty; a string of spaces is returned unchanged
     * because isEmptyString checks nothing else.
     */
    public static String emptyIfBlank(String str) {
        if (isEmptyString(str)) {
            return "";
        } else {
            return str;
        }
    }

    static {
        pathPattern = Pattern.compile("");
    }

    /**
     * Takes a fresh MessageDigest per call, so nothing is shared between threads; if getInstance
     * throws, the exception is swallowed, digest stays null and an empty string is returned.
     */
    public static String digestHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
            digest.update(data);
        } catch (NoSuchAlgorithmException e) {
        }
        if(digest != null) {
            byte[] hashedBytes = digest.digest();
            for (byte byt : hashedBytes) {
                sb.append(String.format("", byt));
            }
        }
        return sb.toString();
    }


    /**
     * Two nulls are equal; a null and a non-null string are not.
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return (str1.equals(str2));
        }
    }

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first; for example byte 0xAF gives v = 175,
     * 175 >>> 4 = 10 selects a and 175 & 0x0F = 15 selects f, giving af.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns negative bytes into 0..255, so byte -1 becomes 255 and both
            // indexes stay within HEX_DIGITS.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean equalsIgnoreCaseNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return (str1.equalsIgnoreCase(str2));
        }
    }

    public static boolean isTrustedDomain(String url) {
        if (isEmptyString(url)) {
            return false;
        }

        // Drops everything from the first question mark on before parsing.
        if(url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        url = url.replaceAll("", "/").toLowerCase();

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)
                && (host.endsWith(".host01.example")
                || host.endsWith(".host02.example")
                || host.endsWith(".host03.example")
                || host.endsWith(".host04.example")
                || host.endsWith(".host05.example")
                || host.endsWith(".host06.example")
                || host.endsWith(".host07.example")
                || host.endsWith(".host08.example")
                || host.endsWith(".host09.example")
                || host.endsWith(".host10.example")
                || host.endsWith("")
                || host.endsWith(".host11.example")
                || host.endsWith(".host12.example")
                || host.endsWith(".host13.example")
                || host.endsWith(".host14.example")
                || host.endsWith(".host12.example")
                || host.endsWith(".host15.example")
                || host.endsWith(".host16.example")
                || host.endsWith("")
                || host.endsWith("")
                || host.endsWith(".host17.example")
                || host.endsWith("")
                || host.endsWith("")
                || host.endsWith(".host18.example")
        )) {
            return true;
        }
        return false;
    }

    public static boolean matchesPathPattern(String url) {
        final Uri uri = Uri.parse(url);
        final String lastPath = uri.getLastPathSegment();
        // No last path segment means no match.
        if (TextUtils.isEmpty(lastPath)) {
            return false;
        }
        // find succeeds when the pattern occurs anywhere in the lowercased segment, not only when
        // it matches the whole segment.
        return pathPattern.matcher(lastPath.toLowerCase()).find();
    }

    /**
     * Same test as isEmptyString.
     */
    public static boolean isNullOrEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isNotEmpty(String str) {
        return (str != null && str.length() > 0);
    }

    /**
     * Null and empty text count as whitespace-only; otherwise every character must satisfy
     * Character.isWhitespace.
     */
    public static boolean isWhitespaceOnly(String text) {
        if (text == null)
            return true;
        int length = text.length();
        if (length == 0)
            return true;
        for (int i = 0; i < length; ++i) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c)) {
                return false;
            }
        }
        return true;
    }


    public static byte[] toUtf8Bytes(String str) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only satisfies the
            // checked exception; a null str throws NullPointerException here.
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 encoding not supported by platform", e);
        }
    }
}
