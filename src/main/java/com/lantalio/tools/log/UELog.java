package com.lantalio.tools.log;

import android.content.Context;
import android.view.View;

import com.lantalio.tools.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The user-experience log: lines appended to a file in the app's files folder, each
 * "<second>*tag*message" for log() and as given for appendLog().
 */
public class UELog {

    static final String FILE_NAME = "uelog.txt";

    private final File file;

    public UELog(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    /** The current time in whole seconds. */
    public static String getSecond() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public void log(String tag, String message) {
        appendLog(getSecond() + "*" + (tag == null ? "" : tag) + "*" + message);
    }

    /** A line for an action on a view of a page. */
    public void log(String second, String page, String action, View view) {
        appendLog(second + "*" + page + "*" + action + (view == null ? "" : "*" + view.getClass().getSimpleName()));
    }

    /** A line for a move from one page to another. */
    public void logIntent(String from, String to) {
        appendLog(getSecond() + "*intent*" + from + "*" + to);
    }

    /** Tags the view with its name, so that logs of its clicks name it. */
    public void setUELogtoTag(View view, String name) {
        if (view != null) {
            view.setTag(R.id.pub_tools_uelog_tag, name);
        }
    }

    public void appendLog(CharSequence line) {
        if (line == null) {
            return;
        }
        synchronized (UELog.class) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file, true);
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                QLog.e(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
