/*
 * Hashes strings and byte arrays with a single MessageDigest created when the class loads.
 * hashString encodes text as UTF-8, hashToHex digests the bytes through digestBytes, and
 * StringUtils2.bytesToHex turns the result into lowercase hex.
 */
package ctrip.foundation.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Takes care of the details of the MessageDigest.  Utility class only
 *
 */

public class DigestUtils {
    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("");
        }
        catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashString(final String s) {
        return hashToHex(StringUtils2.toUtf8Bytes(s));
    }

    /**
     * Synchronized because every caller shares the one stateful digest instance.
     */
    public synchronized static byte[] digestBytes(final byte[] bytes) {
        return digest.digest(bytes);
    }


    public static String hashToHex(final byte[] bytes) {
        return StringUtils2.bytesToHex(digestBytes(bytes));
    }
}
