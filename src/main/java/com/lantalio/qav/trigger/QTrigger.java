package com.lantalio.qav.trigger;

import android.content.Context;

import com.lantalio.qav.uelog.QAVLog;

/**
 * Entry points through which the app hands its user-behaviour records to QAV.
 */
public class QTrigger {

    public static LogTrigger newLogTrigger(Context context) {
        return new LogTrigger(context);
    }

    /**
     * Writes free-form records, each under a tag (an empty tag is allowed), into the QAV log.
     */
    public static class LogTrigger {

        private final Context context;

        LogTrigger(Context context) {
            this.context = context;
        }

        public void log(String tag, String content) {
            QAVLog.getInstance(context).log(tag, content);
        }
    }
}
