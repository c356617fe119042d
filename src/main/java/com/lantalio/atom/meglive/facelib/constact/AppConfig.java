package com.lantalio.atom.meglive.facelib.constact;

/**
 * Process-wide settings of the face library: the server that checks faces, given by the caller at
 * each start, and the environment flag.
 */
public final class AppConfig {
    private static boolean debug = true;
    private static String checkFaceUrl = "";

    private AppConfig() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setCheckFaceUrl(String url) {
        checkFaceUrl = url;
    }

    public static String getBaseUrl() {
        return checkFaceUrl;
    }

    public static String getLogUrl() {
        return checkFaceUrl + "/face/pageTrace.do";
    }

    /**
     * The key the form signature is salted with. No key is shipped with the library, so requests
     * are signed over their values alone.
     */
    public static String getSignKey() {
        return "";
    }
}
