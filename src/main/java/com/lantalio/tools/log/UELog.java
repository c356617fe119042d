package com.lantalio.tools.log;

import android.content.Context;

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
    public static long getSecond() {
        return System.currentTimeMillis() / 1000;
    }

    public void log(String tag, String message) {
        appendLog(getSecond() + "*" + (tag == null ? "" : tag) + "*" + message);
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
