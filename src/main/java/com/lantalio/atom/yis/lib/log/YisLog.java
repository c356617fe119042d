/*
 * Wraps Android Log so that every public method returns at once when the environment reports a
 * release build, and otherwise writes to logcat. Varargs messages are joined with "==="
 * separators. The console methods also forward their text to a single registered listener. perf
 * pairs a start call and an end call for the same type through a shared static map to log elapsed
 * milliseconds. The map and the listener are static and unsynchronized, and all callers share
 * them.
 */
package com.lantalio.atom.yis.lib.log;

import android.util.Log;

import com.lantalio.atom.yis.lib.main.YisEnvManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志打印
 */
public class YisLog {

    /**
     * Start time in milliseconds keyed by perf type; an entry exists only between a start call and
     * the matching cost call, or until perfTime removes it.
     */
    private static Map<String, Long> typeTime = new HashMap<>();
    /**
     * Read once when the class loads, so YisEnvManager must already hold its environment before
     * YisLog is first used; later changes to the environment are not seen here.
     */
    private static boolean isRelease = YisEnvManager.getInstance().getYisEnv().isRelease(); // 编译正式版本
    private static OnConsoleListener onConsoleListener;

    public static void e(String tag, Object... str) {
        if (isRelease) {
            return;
        }
        Log.e(tag, buildMessage(str));
    }

    public static void w(String tag, Object... str) {
        if (isRelease) {
            return;
        }
        Log.w(tag, buildMessage(str));
    }

    public static void i(String tag, Object... str) {
        if (isRelease) {
            return;
        }
        Log.i(tag, buildMessage(str));
    }

    public static void d(String tag, Object... str) {
        if (isRelease) {
            return;
        }
        Log.d(tag, buildMessage(str));
    }

    public static void v(String tag, Object... str) {
        if (isRelease) {
            return;
        }
        Log.v(tag, buildMessage(str));
    }

    public static void println(String info) {
        if (isRelease) {
            return;
        }
        Log.i("System.out", info);
    }

    public static void e(Throwable e) {
        if (isRelease) {
            return;
        }
        Log.e("ERROR", e.getMessage(), e);
    }

    public static void e(String msg, Throwable e) {
        if (isRelease) {
            return;
        }
        Log.e("ERROR", msg, e);
    }

    public static void jsError(String msg, Throwable e) {
        if (isRelease) {
            return;
        }
        Log.e("JSCoreError", msg, e);
    }

    public static void jsError(String hybridId, String msg) {
        if (isRelease) {
            return;
        }
        Log.e("JSCoreError", hybridId + "===" + msg);
    }

    public static void consoleLog(String msg) {
        if (isRelease) {
            return;
        }
        Log.i("console.log", msg);
        onConsoleMsg(msg, "log");
    }

    public static void consoleError(String msg) {
        if (isRelease) {
            return;
        }
        Log.e("console.error", msg);
        onConsoleMsg(msg, "error");
    }

    public static void consoleWarn(String msg) {
        if (isRelease) {
            return;
        }
        Log.w("console.warn", msg);
        onConsoleMsg(msg, "warn");
    }

    /**
     * In release builds the listener is never stored, so console messages reach no listener.
     */
    public static void setOnConsoleListener(OnConsoleListener onConsoleListener) {
        if (isRelease) {
            return;
        }
        YisLog.onConsoleListener = onConsoleListener;
    }

    /**
     * The listener receives the level name ("log", "error" or "warn") first and the text second;
     * nothing happens when no listener is set.
     */
    private static void onConsoleMsg(String msg, String name) {
        if (isRelease) {
            return;
        }
        if (onConsoleListener != null) {
            onConsoleListener.onConsole(name, msg);
        }
    }

    /**
     * Toggles per type: the first call logs a start and records the time, and the next call for
     * the same type logs the difference and removes the entry. Example: start at 1000, second call
     * at 1250 logs "costTime:250". Only the first line of url is logged.
     */
    public static void perf(String type, String url) {
        if (isRelease) {
            return;
        }
        Long time = typeTime.get(type);
        if (time != null) {
            i("yis-perf-cost", "costTime:" + (System.currentTimeMillis() - time), type, url.split("\n")[0]);
            typeTime.remove(type);
            return;
        }
        i("yis-perf-start", "startTime:" + System.currentTimeMillis(), type, url.split("\n")[0]);
        typeTime.put(type, System.currentTimeMillis());
    }

    /**
     * Logs the current time as a point and clears any pending start for this type, so the next
     * perf call begins a new measurement.
     */
    public static void perfTime(String type, String url) {
        if (isRelease) {
            return;
        }
        i("yis-perf-time", "point time:" + System.currentTimeMillis(), type, url.split("\n")[0]);
        typeTime.remove(type);
    }

    /**
     * Elements are appended the way StringBuilder.append(Object) does, so null elements print as
     * "null"; ("a", 1, null) gives "a===1===null". An empty array gives "" and a null array gives
     * null.
     */
    private static String buildMessage(Object... str) {
        if (str == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            builder.append(str[i]);
            if (i != str.length - 1) {
                builder.append("===");
            }
        }
        return builder.toString();
    }

    public interface OnConsoleListener {
        void onConsole(String type, Object msg);
    }
}
