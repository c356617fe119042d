package ctrip.foundation.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The shared background pool of the Ctrip libraries, and the main-thread handler they post to.
 */
public class ThreadPool {
    private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(4);
    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /**
     * Runs the task once on the pool after delayMillis.
     */
    public static void schedule(Runnable runnable, long delayMillis) {
        pool.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }
}
