/*
 * Runs tasks on one background HandlerThread that is created lazily and shared by all callers
 * through static fields. getSubThread starts the thread on first use, and getSubHandler binds a
 * Handler to that thread's looper. Every post, remove and run method goes through that single
 * handler, so queued tasks run one at a time, in order.
 */
package com.elderia.nfsrr.util;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadUtil {

    private static final String SUB_THREAD_NAME = "nfsrr_helper";
    private static HandlerThread mSubThread;
    private static Handler mSubHandler;

    public static boolean postToSub(Runnable task) {
        return postToSub(task, 0);
    }

    public static boolean postToSub(Runnable task, long delay) {
        return getSubHandler().postDelayed(task, delay);
    }

    public static void runInSub(Runnable task) {
        // When the caller is already on the helper thread, the task runs at once instead of being
        // queued behind pending work.
        if (isRunInSubThread()) {
            task.run();
        } else {
            postToSub(task);
        }
    }

    public static void removeFromSub(Runnable task) {
        getSubHandler().removeCallbacks(task);
    }

    public static void removeAllPendingTask() {
        // A null token makes the handler drop every pending callback and message, not only those
        // posted by one caller.
        getSubHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Synchronized so that concurrent first calls create only one handler and one thread. The
     * nested call to getSubThread takes the same class lock again, which is allowed because the
     * lock is reentrant.
     */
    private synchronized static Handler getSubHandler() {
        if (mSubHandler == null) {
            mSubHandler = new Handler(getSubThread().getLooper());
        }
        return mSubHandler;
    }

    private synchronized static HandlerThread getSubThread() {
        if (mSubThread == null) {
            mSubThread = new HandlerThread(SUB_THREAD_NAME);
            mSubThread.start();
        }
        return mSubThread;
    }

    private static boolean isRunInSubThread() {
        // Calling getSubThread here creates and starts the helper thread if no other call has done
        // so yet.
        return Thread.currentThread() == getSubThread();
    }

}
