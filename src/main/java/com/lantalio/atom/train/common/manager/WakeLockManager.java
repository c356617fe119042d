/*
 * Holds one screen-bright wake lock, created on the first acquire and reused after; both methods
 * are synchronized and check isHeld, so repeated calls neither stack acquisitions nor release a
 * lock not held.
 */
package com.lantalio.atom.train.common.manager;

import android.content.Context;
import android.os.PowerManager;

import com.lantalio.core.basectx.application.QApplication;

/**
 * Keeps the screen on and bright while a page asks for it (train.openScreenLight), until it is
 * released (train.closeScreenLight).
 */
public class WakeLockManager {

    private static final WakeLockManager INSTANCE = new WakeLockManager();

    private PowerManager.WakeLock wakeLock;

    public static WakeLockManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) QApplication.getContext().getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE lets the screen stay on a little longer once the lock is released.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "train:screenLight");
        }
        // Wake locks count acquisitions by default, so without this check a second acquire would
        // need two releases.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
