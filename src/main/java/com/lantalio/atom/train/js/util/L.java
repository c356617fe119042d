/*
 * Routes error logs to one process-wide listener installed by init; before init or after release,
 * e() drops every message silently.
 */
package com.lantalio.atom.train.js.util;

/**
 * Log工具类
 */
public class L {

    private static OnLogPrintListener logPrintListener;

    public static void init(OnLogPrintListener logPrintListener) {
        L.logPrintListener = logPrintListener;
    }

    public static void release() {
        L.logPrintListener = null;
    }

    /**
     * Forwards tag and message unchanged, with no level or formatting added.
     */
    public static void e(String tag, String msg) {
        if(logPrintListener != null) {
            logPrintListener.onLogPrint(tag, msg);
        }
    }

    public interface OnLogPrintListener {
        void onLogPrint(String tag, String msg);
    }
}
