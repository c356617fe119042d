/*
 * Drives a loop of autoFocus, then onAutoFocus, then schedule, then a delayed task, then start
 * again, until stop clears active. All methods that touch pending are synchronized, so only one
 * delayed task can be waiting at a time.
 */
package com.lantalio.idscan.capture;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.lantalio.tools.log.QLog;

/**
 * Keeps the camera focusing while the scanner runs: after each focus, it focuses again a second
 * later (DelayedResumeTask), until stopped.
 */
public final class ScanController implements Camera.AutoFocusCallback {

    private final Camera camera;
    /**
     * Cleared only by stop. Once it is false, start and schedule do nothing.
     */
    boolean active;
    /**
     * The waiting delayed task, or null. The null check in schedule stops a second task from being
     * queued.
     */
    private AsyncTask<?, ?, ?> pending;

    public ScanController(Camera camera) {
        this.camera = camera;
        this.active = true;
        start();
    }

    synchronized void start() {
        if (!active) {
            return;
        }
        // The delayed task has now fired, so the slot is freed for the next one.
        pending = null;
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            QLog.e(e);
            // A failed autoFocus is not fatal; it is simply tried again after the delay.
            schedule();
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        schedule();
    }

    private synchronized void schedule() {
        if (active && pending == null) {
            DelayedResumeTask task = new DelayedResumeTask(this, (byte) 0);
            pending = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public synchronized void stop() {
        active = false;
        if (pending != null) {
            // Interrupts a task that is waiting, so no further focus request follows.
            pending.cancel(true);
            pending = null;
        }
        try {
            // The camera may already be in a state where this throws, so the error is only logged.
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            QLog.e(e);
        }
    }
}
