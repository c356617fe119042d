package com.lantalio.qav.trigger;

import android.content.Context;
import android.view.View;

import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.qav.uelog.QAVOpenApi;

import java.util.List;

/**
 * Entry points through which the app hands its user-behaviour records to QAV. A log trigger writes
 * free-form records, each under a tag (an empty tag is allowed), into the QAV log, and the actions,
 * page changes and texts of React Native pages.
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

    static final String TAG_VIEW_ACTION = "RN_ACTION";
    static final String TAG_PAGE = "RN_PAGE";
    static final String TAG_TEXT = "RN_TEXT";

    public void log(String tag, String content) {
        QAVLog.getInstance(context).log(tag, content);
    }

    /**
     * An action (a click, a scroll, ...) on a page's view: its type, index, id and xpath, the key
     * it is logged under (the page's own, else the one set on the view) and the texts it shows.
     */
    public void onViewAction(View view, String type, String position, String id, String xpath, String customKey, List<String> texts) {
        String key = customKey != null ? customKey : QAVOpenApi.getCustomKey(view);
        log(TAG_VIEW_ACTION, type + "|" + position + "|" + id + "|" + xpath + "|" + (key == null ? "" : key) + "|" + texts);
    }

    /**
     * A free-form message of a page, under its xpath (none for a page-wide one).
     */
    public void set(String xpath, String msg) {
        log(xpath == null ? "" : xpath, msg);
    }

    public void pageTo(String from, String to) {
        log(TAG_PAGE, from + "|" + to);
    }

    /**
     * The texts a page showed when it was left.
     */
    public void textSnapshot(String pageId, List<String> texts) {
        log(TAG_TEXT, pageId + "|" + texts);
    }
}
