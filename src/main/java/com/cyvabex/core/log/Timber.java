/*
 * TREE_OF_SOULS is the static front: it formats each call once and hands the result to every tree
 * in a snapshot array. plant and uprootAll change the list under its lock and then publish a fresh
 * array, so logging threads read forestAsArray without locking. A tag set with tag() sits in a
 * thread-local until the next message on that thread uses it.
 */
package com.cyvabex.core.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging through planted trees: every message goes to each tree planted; with none planted it goes
 * nowhere. tag(...) names the tag of the next message only.
 */
public final class Timber {

    /**
     * FOREST is the editable list and also the lock; forestAsArray is the copy that each change
     * replaces, volatile so other threads see the new array.
     */
    private static final List<Tree> FOREST = new ArrayList<>();
    private static volatile Tree[] forestAsArray = new Tree[0];
    /**
     * Thread-local, so a tag set on one thread never labels another thread's message.
     */
    private static final ThreadLocal<String> EXPLICIT_TAG = new ThreadLocal<>();

    private static final Tree TREE_OF_SOULS = new Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Loops over the array read at the start; a tree planted meanwhile misses only this
            // message.
            for (Tree tree : forestAsArray) {
                tree.log(priority, tag, message, t);
            }
        }
    };

    private Timber() {
    }

    /**
     * Returns the dispatcher so calls chain, e.g. Timber.tag("Net").d("x") logs "x" with tag
     * "Net".
     */
    public static Tree tag(String tag) {
        EXPLICIT_TAG.set(tag);
        return TREE_OF_SOULS;
    }

    public static void d(String message, Object... args) {
        TREE_OF_SOULS.d(message, args);
    }

    public static void d(Throwable t) {
        TREE_OF_SOULS.d(t);
    }

    public static void i(String message, Object... args) {
        TREE_OF_SOULS.i(message, args);
    }

    public static void w(String message, Object... args) {
        TREE_OF_SOULS.w(message, args);
    }

    public static void e(String message, Object... args) {
        TREE_OF_SOULS.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.e(t, message, args);
    }

    public static void e(Throwable t) {
        TREE_OF_SOULS.e(t);
    }

    public static void plant(Tree tree) {
        // Planting the dispatcher would make it call itself for every message without end.
        if (tree == TREE_OF_SOULS) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
            // Publishes a new array instead of editing the old one, so a loop already running
            // keeps a stable copy.
            forestAsArray = FOREST.toArray(new Tree[0]);
        }
    }

    public static void uprootAll() {
        synchronized (FOREST) {
            FOREST.clear();
            forestAsArray = new Tree[0];
        }
    }

    /**
     * Where messages end up: subclasses write them somewhere in log().
     */
    public abstract static class Tree {

        public void d(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        /**
         * With no message, the stack trace becomes the message.
         */
        public void d(Throwable t) {
            prepareLog(Log.DEBUG, t, null);
        }

        public void i(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }

        public void w(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public void w(Throwable t, String message, Object... args) {
            prepareLog(Log.WARN, t, message, args);
        }

        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void e(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        public void e(Throwable t) {
            prepareLog(Log.ERROR, t, null);
        }

        protected String getTag() {
            // Reading clears the tag, so it covers one message; prepareLog reads it first, so a
            // dropped message still uses up the tag.
            String tag = EXPLICIT_TAG.get();
            if (tag != null) {
                EXPLICIT_TAG.remove();
            }
            return tag;
        }

        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = getTag();
            // An empty message counts as none: without a throwable nothing is logged, and with one
            // the stack trace alone is logged.
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return;
                }
                message = stackTrace(t);
            } else {
                // Formats only when args are given, so d("100%") logs as written; with args, a bad
                // pattern makes String.format throw.
                if (args != null && args.length > 0) {
                    message = String.format(message, args);
                }
                // A message and a throwable log as the formatted text, a newline, then the stack
                // trace.
                if (t != null) {
                    message += "\n" + stackTrace(t);
                }
            }
            log(priority, tag, message, t);
        }

        private static String stackTrace(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * Writes to the Android log.
     */
    public static class DebugTree extends Tree {

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Uses "Timber" as the tag when no tag was set.
            Log.println(priority, tag == null ? "Timber" : tag, message);
        }
    }
}
