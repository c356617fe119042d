/*
 * Stand-in for the modified ACRA (see ACRA.java): the ANR watchdog. Every few seconds it posts a
 * tick to the main thread. A tick that doesn't run in time is a blocked main thread: it asks the
 * system whether this process is not responding (ANRUtil.throwANRException, which keeps the ANR
 * here); once the main thread runs again, the app got over it and the ANR is reported "alive".
 */
package org.acra.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.acra.ACRA;

public class QANRWatchDog extends Thread implements QANRMonitor {

    private static final long INTERVAL_MS = 5000;
    /** 10 polls of 200 ms: how long the system is asked for the ANR. */
    private static final int GET_INFO_COUNT = 10;
    private static volatile ANRException anrException;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ticked;
    private Context context;

    public QANRWatchDog() {
        super("ANR-WatchDog");
        setDaemon(true);
    }

    static void setAnrException(ANRException exception) {
        anrException = exception;
    }

    @Override
    public void startANRMonitor(Context context) {
        this.context = context.getApplicationContext();
        start();
    }

    @Override
    public void run() {
        boolean blocked = false;
        while (!isInterrupted()) {
            ticked = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ticked = true;
                }
            });
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            try {
                if (!ticked && !blocked) {
                    blocked = ANRUtil.throwANRException(context, GET_INFO_COUNT, ANRUtil.WATCHDOG, null);
                } else if (ticked && blocked) {
                    blocked = false;
                    ANRException found = anrException;
                    anrException = null;
                    if (found != null) {
                        ANRUtil.throwCatchANRException(found);
                    }
                }
            } catch (Throwable t) {
                ACRA.log.e(ACRA.LOG_TAG, "ANR watchdog", t);
            }
        }
    }
}
