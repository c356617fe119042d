package com.lantalio.qav.uelog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The QAV log store. Records are kept in memory and written out by pop() as one upload file,
 * named "v&lt;vid&gt;_&lt;time&gt;", in the QAV upload folder (files/qav); the vid of the last start is
 * kept in preferences, "-1" until one is stored.
 */
public class QAVLog {

    private static final String PREFS = "qav_log";
    private static final String KEY_LAST_VID = "last_vid";
    private static volatile QAVLog instance;

    private final Context context;
    private final List<String> records = new ArrayList<>();

    /** A handle on the application's log: what it logs goes to the one store of getInstance. */
    public QAVLog(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * One log for the application; a new application object (as each test under Robolectric
     * gets) gets its own, so that records go to the files of the application that runs.
     */
    public static QAVLog getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            synchronized (QAVLog.class) {
                if (instance == null || instance.context != app) {
                    instance = new QAVLog(context);
                }
            }
        }
        return instance;
    }

    /**
     * One record a line: time, tag and content, separated by "*".
     */
    public void log(String tag, String content) {
        QAVLog shared = getInstance(context);
        if (shared != this) {
            shared.log(tag, content);
            return;
        }
        synchronized (this) {
            records.add(System.currentTimeMillis() + "*" + (tag == null ? "" : tag) + "*" + content);
        }
    }

    /**
     * A yis page's record: its fields joined by "*", under the tag "yis".
     */
    public synchronized void logForYis(String... params) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; params != null && i < params.length; i++) {
            if (i > 0) {
                content.append('*');
            }
            content.append(params[i] == null ? "" : params[i]);
        }
        log("yis", content.toString());
    }

    /**
     * Names the key under which the view's clicks are logged.
     */
    public void setUELogtoTag(View view, String tag) {
        QAVOpenApi.setCustomKey(view, tag);
    }

    public synchronized int size() {
        return records.size();
    }

    public String getLastVid() {
        return prefs().getString(KEY_LAST_VID, "-1");
    }

    public void putLastVid(String vid) {
        prefs().edit().putString(KEY_LAST_VID, vid).apply();
    }

    public void pop() {
        pop(getLastVid());
    }

    /**
     * Writes the records held so far into a new upload file under the given vid, then drops them.
     */
    public synchronized void pop(String vid) {
        if (records.isEmpty()) {
            return;
        }
        File dir = new File(context.getFilesDir(), "qav");
        dir.mkdirs();
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            sb.append(record).append('\n');
        }
        File file = new File(dir, "v" + vid + "_" + System.currentTimeMillis());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            records.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
