/*
 * Stands in for the project's modified ACRA core, which no registry serves: the watchdog ANR
 * monitor. It posts a tick to the main thread; when the tick hasn't run after TIMEOUT_MS it asks
 * ANRUtil whether the system lists this process as not responding, and reports the ANR that
 * ANRUtil confirms. The same stall is checked once: it waits for the main thread to answer again.
 */
package org.acra.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

public class QANRWatchDog implements QANRMonitor, Runnable {

    private static final long TIMEOUT_MS = 5000;
    /** Polls of 200 ms: the system may take a few seconds to list the ANR. */
    private static final int GET_INFO_COUNT = 25;

    private static volatile ANRException anrException;
    private static Thread running;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ticked;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticked = true;
        }
    };

    static void setAnrException(ANRException exception) {
        anrException = exception;
    }

    /** Starts the one watchdog of the process. */
    public static synchronized void start(@NonNull Context context) {
        if (running == null) {
            new QANRWatchDog().startANRMonitor(context);
        }
    }

    @Override
    public void startANRMonitor(@NonNull final Context context) {
        this.context = context.getApplicationContext();
        running = new Thread(this, "|ANR-WatchDog|");
        running.setDaemon(true);
        running.start();
    }

    @Override
    public void run() {
        try {
            while (true) {
                ticked = false;
                long posted = SystemClock.uptimeMillis();
                mainHandler.post(tick);
                Thread.sleep(TIMEOUT_MS);
                if (ticked) {
                    continue;
                }
                anrException = null;
                if (ANRUtil.throwANRException(context, GET_INFO_COUNT, ANRUtil.WATCHDOG, null)) {
                    ANRException exception = anrException;
                    if (exception != null) {
                        exception.anrTime = String.valueOf(SystemClock.uptimeMillis() - posted);
                        ANRUtil.throwCatchANRException(exception);
                    }
                }
                while (!ticked) {
                    Thread.sleep(TIMEOUT_MS);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
