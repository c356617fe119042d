/*
 * Writes each pay-library event as one info line under the PayLib tag, formatted event=value,
 * through a single lazily created instance.
 */
package com.lantalio.paylib.utils;

import android.content.Context;

import com.lantalio.tools.log.QLog;

/**
 * Pay lib event log: an event name and an optional value.
 */
public class LogPrint {
    private static final String TAG = "PayLib";
    private static LogPrint sInstance;

    private final Context mContext;

    private LogPrint(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The first call's context is the one kept; later contexts are ignored.
     */
    public static synchronized LogPrint getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogPrint(context);
        }
        return sInstance;
    }

    public void log(String event) {
        // An event with no value logs as event=null.
        log(event, null);
    }

    public void log(String event, Object value) {
        QLog.i(TAG, "%s=%s", event, value);
    }
}
