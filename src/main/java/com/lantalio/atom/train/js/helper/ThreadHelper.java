/*
 * Gives the JavaScript bridge two queues: the main looper and one lazily started HandlerThread
 * named JS_BRIDGE_THREAD, each wrapped in a Handler created on first use under the class lock. The
 * post methods queue work with an optional delay, the run methods execute at once when already on
 * the target thread, and the remove methods cancel queued work.
 */
package com.lantalio.atom.train.js.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lantalio.atom.train.common.utils.ui.UIUtil;

class ThreadHelper {
    private static Context sContext;
    private static final String SUB_THREAD_NAME = "JS_BRIDGE_THREAD";

    private static HandlerThread mSubThread;
    private static Handler mMainHandler;
    private static Handler mSubHandler;

    public static void initAppContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    /**
     * synchronized so that concurrent first calls start only one thread; the thread is never quit
     * here, so later calls reuse it.
     */
    public static synchronized HandlerThread getSubThread() {
        if (mSubThread == null) {
            mSubThread = new HandlerThread(SUB_THREAD_NAME);
            mSubThread.start();
        }
        return mSubThread;
    }

    public static boolean isRunInMainThread() {
        return Thread.currentThread() == getMainThread();
    }

    /**
     * Calling this starts the sub thread if it does not exist yet.
     */
    public static boolean isRunInSubThread() {
        return Thread.currentThread() == getSubThread();
    }

    public static synchronized Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public static synchronized Handler getSubHandler() {
        if (mSubHandler == null) {
            HandlerThread subThread = getSubThread();
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // the handler is bound to JS_BRIDGE_THREAD.
            mSubHandler = new Handler(subThread.getLooper());
        }
        return mSubHandler;
    }

    public static boolean postToMain(Runnable r) {
        return postToMain(r, 0);
    }

    public static boolean postToMain(Runnable r, long delayMillis) {
        Handler h = getMainHandler();
        return h.postDelayed(r, delayMillis);
    }

    /**
     * Runs inline on the main thread, so the runnable finishes before this returns; from other
     * threads it is only queued.
     */
    public static void runInMain(Runnable runnable) {
        if (isRunInMainThread()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    public static void removeFromMain(Runnable r) {
        Handler h = getMainHandler();
        h.removeCallbacks(r);
    }

    public static boolean postToSub(Runnable r) {
        return postToSub(r, 0);
    }

    public static boolean postToSub(Runnable r, long delayMillis) {
        Handler h = getSubHandler();
        return h.postDelayed(r, delayMillis);
    }

    public static void runInSub(Runnable runnable) {
        if (isRunInSubThread()) {
            runnable.run();
        } else {
            postToSub(runnable);
        }
    }

    public static void removeFromSub(Runnable r) {
        Handler h = getSubHandler();
        h.removeCallbacks(r);
    }

    public static void removeSubAll() {
        // A null token removes every pending callback and message on the sub handler, not only
        // timers.
        getSubHandler().removeCallbacksAndMessages(null);
    }

    public static void addIdleRunnable(final Runnable runnable) {
        if (runnable == null) return;
        // UIUtil adds the idle handler to the calling thread's queue; called from the main
        // thread, it joins the main queue and the runnable runs once.
        runInMain(new Runnable() {
            @Override
            public void run() {
                UIUtil.addIdleRunnable(runnable);
            }
        });
    }
}
