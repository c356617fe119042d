/*
 * Writes loading events through LogUtil under the tag HyStatistics; info lines vanish when
 * LogUtil's debug is off, load errors never do.
 */
package com.lantalio.hy.util;

/**
 * Records the container's loading facts in the log.
 */
public class StatisticsUtil {
    private static final String TAG = "HyStatistics";

    public static void hyLogInfo(String url, String event, String info) {
        LogUtil.i(TAG, event + " " + url + " " + info);
    }

    public static void webViewLoadUrlError(String url, String description, int errorCode) {
        LogUtil.e(TAG, "load error " + errorCode + " " + description + " " + url);
    }

    public static void resourcesStatictics(String hybridId, int version, String url, boolean hasResource) {
        LogUtil.i(TAG, "resource " + hybridId + "@" + version + " " + url + (hasResource ? " local" : " missing"));
    }
}
