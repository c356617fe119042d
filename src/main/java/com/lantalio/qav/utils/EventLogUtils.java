package com.lantalio.qav.utils;

import android.content.Context;

import com.lantalio.qav.uelog.QAVLog;

import org.json.JSONObject;

/**
 * Writes a named event with its data into the QAV log.
 */
public class EventLogUtils {

    public static void eventLog(Context context, String eventName, JSONObject data) {
        QAVLog.getInstance(context).log(eventName, data == null ? "" : data.toString());
    }
}
