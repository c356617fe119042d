package com.lantalio.atom.uc.access.ctscan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Focuses the camera again every two seconds while the preview runs, so a card held still stays
 * sharp.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private final Runnable focus = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    AutoFocusManager(Camera camera) {
        this.camera = camera;
        start();
    }

    private synchronized void start() {
        if (stopped) {
            return;
        }
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            // The camera refuses focus while it is busy; the next round tries again.
            handler.postDelayed(focus, INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) {
            handler.postDelayed(focus, INTERVAL_MS);
        }
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focus);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException ignored) {
            // The camera may already be released.
        }
    }
}
