package com.vallalia.atom.pagetrace.api;

import android.content.Context;

import com.vallalia.atom.pagetrace.business.LogData;
import com.vallalia.atom.pagetrace.business.PageTraceConfig;
import com.vallalia.atom.pagetrace.core.LogCollector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page-trace library's entry: init once with the app's common params, then log page and
 * event records; they are cached, written to files in batches and uploaded.
 */
public final class PageTraceLog {

    private PageTraceLog() {
    }

    public static void init(Context context, IPageTraceParams params) {
        PageTraceConfig.init(context, params);
        LogCollector.init(PageTraceConfig.getContext());
    }

    /** Records are dropped until init. */
    public static void log(LogData data) {
        if (data != null && LogCollector.isEnabled()) {
            LogCollector.getInstance().collect(data);
        }
    }

    /** An event of a group on a page: key is the action, group and text go in ext. */
    public static void log(String group, String key, String text, String uri) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("group", group);
            ext.put("text", text);
        } catch (JSONException ignored) {
        }
        log(new LogData.Builder().setAid(LogData.AID_3).setAction(key).setPage(uri).setExt(ext.toString()).create());
    }

    /** The library's own state records, such as its cache file count. */
    public static void log(String action, String ext) {
        log(new LogData.Builder().setAid(LogData.AID_3).setAction(action).setExt(ext).create());
    }

    /** Writes whatever is cached to a file and uploads the pending files now. */
    public static void forceUpload() {
        if (LogCollector.isEnabled()) {
            LogCollector.getInstance().flush();
        }
    }
}
