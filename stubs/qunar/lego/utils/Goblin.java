/*
 * Stand-in for the app's native crypto library (Goblin), whose native code can't be had. It keeps
 * the calls working without the real ciphers: da and ea hand the bytes back unchanged (nothing
 * that the real library enciphered is deciphered here), es gives a SHA-256 hex digest in place of
 * the library's signature, and version names the stand-in.
 */
package qunar.lego.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Goblin {

    public static String version() {
        return "goblin-stand-in";
    }

    /**
     * The pay server's RSA modulus that the native library keeps. The stand-in doesn't hold it, so
     * there is none (a request that needs it can't be enciphered).
     */
    public static String getPayKey() {
        return null;
    }

    public static byte[] da(byte[] data) {
        return data;
    }

    public static byte[] ea(byte[] data) {
        return data;
    }

    public static String es(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
