/*
 * Runs a Looper-backed thread whose DecodeHandler becomes available to other threads once the loop
 * is set up.
 */
package com.lantalio.idscan.decode;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.idscan.activity.CaptureActivity;
import com.lantalio.tools.log.QLog;

import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread
{
    private final CaptureActivity activity;
    private final CountDownLatch readyLatch;
    private Handler handler;

    DecodeThread(final CaptureActivity activity) {
        super();
        this.activity = activity;
        this.readyLatch = new CountDownLatch(1);
    }

    /**
     * Blocks until run has created the handler; if interrupted first, it logs and may return null.
     */
    final Handler awaitHandler() {
        try {
            this.readyLatch.await();
        }
        catch (InterruptedException e) {
            QLog.e(e);
        }
        return this.handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        // Created after Looper.prepare and before the latch opens, so waiters released by the
        // latch see it set.
        this.handler = new DecodeHandler(this.activity);
        this.readyLatch.countDown();
        Looper.loop();
    }
}
