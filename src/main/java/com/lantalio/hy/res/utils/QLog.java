package com.lantalio.hy.res.utils;

/**
 * The package layer's name for the app's log, com.lantalio.tools.log.QLog.
 */
public class QLog {

    public static void e(String msg) {
        com.lantalio.tools.log.QLog.e(msg);
    }

    public static void e(String tag, String msg) {
        com.lantalio.tools.log.QLog.e(tag, msg, new Object[0]);
    }
}
