/*
 * A thin static front for android.util.Log. Each level has one overload with the default tag and
 * one with the caller's tag, and every message passes through format. The Throwable overloads log
 * the stack trace, using the throwable's text as the message when no message is given.
 */
package com.lantalio.tools.log;

import android.util.Log;

/**
 * The app's log: (tag, message, format args) or (message, format args), and throwables.
 */
public final class QLog {

    private static final String DEFAULT_TAG = "QLog";

    private QLog() {
    }

    private static String format(String msg, Object... args) {
        // A null message is logged as the text "null" instead of throwing.
        if (msg == null) {
            return "null";
        }
        // Without arguments the message is logged as it is, so a stray percent sign in it cannot
        // break formatting.
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static void v(String msg, Object... args) {
        Log.v(DEFAULT_TAG, format(msg, args));
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        Log.d(DEFAULT_TAG, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        Log.i(DEFAULT_TAG, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String msg, Object... args) {
        Log.w(DEFAULT_TAG, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void w(Throwable t) {
        Log.w(DEFAULT_TAG, t);
    }

    public static void e(String msg, Object... args) {
        Log.e(DEFAULT_TAG, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(Throwable t) {
        // String.valueOf gives "null" for a null throwable, so the message passed to Log is never
        // null.
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }

    public static void e(Throwable t, String msg, Object... args) {
        Log.e(DEFAULT_TAG, format(msg, args), t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    /** A caught crash: logged with its stack and the caller's note. */
    public static void crash(Throwable t, String msg) {
        // The note is appended as it is, so a null note prints as "null".
        Log.e(DEFAULT_TAG, "crash: " + msg, t);
    }
}
