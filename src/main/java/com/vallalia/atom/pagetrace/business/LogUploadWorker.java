/*
 * Runs uploads on a dedicated HandlerThread. startSending is called on each switch to the
 * foreground and after every deleted log. When a network is present and uploading is not
 * suspended, it posts an UploadTask, so file scanning and requests happen off the caller's thread.
 */
package com.vallalia.atom.pagetrace.business;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.vallalia.atom.pagetrace.core.LogCollector;
import com.vallalia.atom.pagetrace.util.NetworkUtil2;

/**
 * Description: 在后台线程上传日志用的
 */
public final class LogUploadWorker extends LogSender {
    private Handler workerHandler;
    /**
     * Started in the constructor, so its looper exists by the time getWorkerHandler first builds
     * the handler.
     */
    private HandlerThread workerThread = new HandlerThread("PGFileWorker");

    public LogUploadWorker() {
        workerThread.start();
    }

    @Override
    protected final void onLogQueued() {
        startSending();
    }

    public final synchronized void startSending() {
        final Context ctx = PageTraceConfig.getContext();
        if (!NetworkUtil2.isNetworkAvailable(ctx)) {
            return;
        }

        if (LogCollector.getInstance().isUploadSuspended()) {
            return;
        }

        getWorkerHandler().post(new UploadTask(this));
    }

    /**
     * Created once on first use, with a second null check under the lock so concurrent callers
     * share one Handler.
     */
    private Handler getWorkerHandler() {
        if (workerHandler == null) {
            synchronized (LogCache.class) {
                if (workerHandler == null) {
                    workerHandler = new Handler(workerThread.getLooper());
                }
            }
        }
        return workerHandler;
    }
}
