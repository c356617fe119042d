/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB chunks, so the file is
 * never held in memory whole, and renders the 16-byte digest as 32 lower-case hex digits.
 */
package com.lantalio.upgrader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 of a downloaded package, in lower-case hex, to check it against the server's.
 */
public class MD5 {

    public static String getMD5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte such as -1 into 255, which prints as
                // "ff"; %02x keeps the leading zero, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so a missing algorithm is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
