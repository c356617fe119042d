/*
 * Writes error-level Android log lines only while the LogSwitch from HttpConfig reports enabled.
 * Each overload therefore needs HttpConfig.init to have run, and the one-argument form uses the
 * tag CTHTTP.
 */
package ctrip.android.http;

import android.util.Log;

class HttpLog {
    public static void logError(String content) {
        if (HttpConfig.getInstance().logSwitch.isEnabled())
            Log.e("CTHTTP", content);
    }
    public static void logError(String prefix, String content) {
        if (HttpConfig.getInstance().logSwitch.isEnabled())
            Log.e(prefix, content);
    }
    public static void logError(String prefix, String content, Throwable e) {
        if (HttpConfig.getInstance().logSwitch.isEnabled())
            Log.e(prefix, content, e);
    }
}
