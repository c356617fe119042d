// Stand-in for the China Mobile all-net login SDK's logger, which no registry serves: it writes to
// Android's log.
package com.cmcc.allnetlogin.utils;

import android.util.Log;

public class Logger {

    /** Logged whatever the log level. */
    public static void force(String tag, String message) {
        Log.println(Log.ASSERT, tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
