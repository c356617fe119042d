/*
 * Runs at most one decode AsyncTask at a time for an activity, cancelling the previous task before
 * starting another; start, stop and restart are synchronized on this controller.
 */
package com.lantalio.idscan.decode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

public final class DecodeTaskController {
    final Activity activity;
    private AsyncTask task;
    static final String EMPTY = "";

    public DecodeTaskController(final Activity activity) {
        super();
        this.activity = activity;
    }

    private synchronized void cancelTask() {
        if (this.task != null) {
            // cancel(true) may interrupt the running task, and clearing the field lets a later
            // start or release skip it.
            this.task.cancel(true);
            this.task = null;
        }
    }

    @SuppressLint({ "NewApi" })
    public final synchronized void startTask() {
        this.cancelTask();
        this.task = new DecodeAsyncTask(this, (byte)0);
        this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
    }

    public final synchronized void stopTask() {
        this.cancelTask();
    }

    public final synchronized void restartTask() {
        this.startTask();
    }

    public final void release() {
        this.cancelTask();
    }
}
