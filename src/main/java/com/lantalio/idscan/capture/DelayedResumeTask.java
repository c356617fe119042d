/*
 * Runs on a background thread, pausing and then resuming a ScanController only if it still reports
 * itself active.
 */
package com.lantalio.idscan.capture;

import android.os.AsyncTask;

import com.lantalio.tools.log.QLog;

/**
 * Waits a second, then starts the controller again if it is still active.
 */
final class DelayedResumeTask extends AsyncTask {

    final ScanController controller;

    private DelayedResumeTask(ScanController controller) {
        this.controller = controller;
    }

    DelayedResumeTask(ScanController controller, byte marker) {
        this(controller);
    }

    @Override
    protected final Object doInBackground(Object... v) {
        try {
            // An interrupt only cuts the wait short; it is logged and the active check still runs.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            QLog.e(e);
        }
        // Reading active while holding the controller's monitor keeps the check and the start
        // together, relative to other code that synchronizes on the same controller.
        synchronized (controller) {
            if (controller.active) {
                controller.start();
            }
        }
        return null;
    }
}
