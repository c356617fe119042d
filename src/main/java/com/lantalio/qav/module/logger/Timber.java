/*
 * Fans log messages out to planted trees, always under the tag "QAV". Planting copies the list
 * into an array under a lock, and logging reads that volatile array without locking, so a message
 * in flight sees either the old or the new set of trees. Until a tree is planted, messages are
 * dropped before any formatting is done.
 */
package com.lantalio.qav.module.logger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * QAV's logger: each message goes to every planted tree. Messages are formatted with
 * String.format when arguments are given.
 */
public final class Timber {

    private static final String TAG = "QAV";
    private static final List<Tree> FOREST = new ArrayList<>();
    private static volatile Tree[] forestAsArray = new Tree[0];

    private Timber() {
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
            forestAsArray = FOREST.toArray(new Tree[0]);
        }
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    private static void log(int priority, Throwable t, String message, Object... args) {
        Tree[] forest = forestAsArray;
        if (forest.length == 0) {
            return;
        }
        // Formatting happens only when arguments are given, so a lone message containing % passes
        // unchanged; d("%d items", 3) gives "3 items".
        if (message != null && args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (RuntimeException ignored) {
                // a message with a stray '%' is logged as it is
            }
        }
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            // The stack trace follows the message on a new line, or stands alone when the message
            // is null: e(ex, "load %s", "a") yields "load a" and then the trace.
            message = (message == null ? "" : message + "\n") + sw;
        }
        for (Tree tree : forest) {
            tree.log(priority, TAG, message, t);
        }
    }

    /**
     * Where messages go.
     */
    public abstract static class Tree {
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * Writes to logcat; planting it marks QAV as running in debug.
     */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Log.println does not accept a null message, so null is written as an empty string.
            Log.println(priority, tag, message == null ? "" : message);
        }
    }
}
