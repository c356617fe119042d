package org.apache.commons.codec1.digest;

/** The app's repackaged commons-codec name for the served MessageDigestAlgorithms. */
public final class MessageDigestAlgorithms {

    private MessageDigestAlgorithms() {
    }

    public static String[] values() {
        return org.apache.commons.codec.digest.MessageDigestAlgorithms.values();
    }
}
