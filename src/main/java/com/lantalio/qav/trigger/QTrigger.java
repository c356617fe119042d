package com.lantalio.qav.trigger;

import android.content.Context;

import com.lantalio.qav.uelog.QAVLog;

/**
 * Entry points through which the app hands its user-behaviour records to QAV. A log trigger writes
 * free-form records, each under a tag (an empty tag is allowed), into the QAV log.
 */
public class QTrigger {

    private final Context context;

    QTrigger(Context context) {
        this.context = context;
    }

    public static QTrigger newLogTrigger(Context context) {
        return new QTrigger(context);
    }

    public static ComponentTrigger newComponentTrigger(Context context) {
        return new ComponentTrigger(context);
    }

    public static ChannelTrigger newChannelTrigger(Context context) {
        return new ChannelTrigger(context);
    }

    public void log(String tag, String content) {
        QAVLog.getInstance(context).log(tag, content);
    }
}
