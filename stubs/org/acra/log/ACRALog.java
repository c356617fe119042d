/*
 * Stands in for the project's modified ACRA core, which no registry serves: its log, to Android's
 * log.
 */
package org.acra.log;

import android.util.Log;

public class ACRALog {

    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
