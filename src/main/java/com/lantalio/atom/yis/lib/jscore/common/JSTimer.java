/*
 * Emulates JS setTimeout and setInterval on an Android Handler. Each timer gets the next id from
 * one counter, and its wrapper runnable is stored in a SparseArray under that id and posted with a
 * delay. Presence in that array marks a timer as live. Clearing removes the entry and its pending
 * posts and notifies the optional OnClearCallback. Tasks run on the looper of the thread that
 * built the timer.
 */
package com.lantalio.atom.yis.lib.jscore.common;

import android.os.Handler;
import android.util.SparseArray;

import com.lantalio.atom.yis.lib.log.YisLog;

public class JSTimer {

    private Handler handler;
    private SparseArray<Runnable> runnableArray;
    private int idIndex;
    private OnClearCallback onClearCallback;

    public JSTimer() {
        idIndex = 0;
        // The no-argument Handler binds to the current thread's Looper and throws if that thread
        // has none, so construct JSTimer on a looper thread.
        handler = new Handler();
        runnableArray = new SparseArray<>();
    }

    public void setOnClearCallback(OnClearCallback onClearCallback) {
        this.onClearCallback = onClearCallback;
    }

    public int setInterval(Runnable runnable, long period) {
        // Ids start at 1 and are shared by timeouts and intervals, so an id never names two live
        // timers at once.
        int intervalId = ++idIndex;
        IntervalRunnable intervalRunnable = new IntervalRunnable(runnable, intervalId, period);
        runnableArray.put(intervalId, intervalRunnable);
        handler.postDelayed(intervalRunnable, period);
        return intervalId;
    }

    public void clearInterval(int intervalId) {
        clear(intervalId);
    }

    public int setTimeout(Runnable runnable, long period) {
        int timeoutId = ++idIndex;
        TimeoutRunnable timeoutRunnable = new TimeoutRunnable(runnable, timeoutId);
        runnableArray.put(timeoutId, timeoutRunnable);
        handler.postDelayed(timeoutRunnable, period);
        return timeoutId;
    }

    public void clearTimeout(int timeoutId) {
        clear(timeoutId);
    }

    /**
     * An id that is unknown, already fired or already cleared does nothing and fires no onClear,
     * so each timer reports its clear at most once.
     */
    private void clear(int intervalId) {
        Runnable runnable = runnableArray.get(intervalId);
        runnableArray.remove(intervalId);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            if (onClearCallback != null) {
                onClearCallback.onClear(intervalId);
            }
        }
    }

    public void clearAll() {
        clearAll(true);
    }

    /**
     * The flag only controls whether onClearAll fires, and the public path always passes true.
     */
    private void clearAll(boolean callback) {
        for (int i = 0; i < runnableArray.size(); i++) {
            Runnable intervalRunnable = runnableArray.valueAt(i);
            handler.removeCallbacks(intervalRunnable);
        }
        runnableArray.clear();
        if (callback && onClearCallback != null) {
            onClearCallback.onClearAll();
        }
    }

    public void destroy() {
        try {
            clearAll();
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

    public interface OnClearCallback {
        void onClear(int id);

        void onClearAll();
    }

    class IntervalRunnable implements Runnable {
        private Runnable runnable;
        private long period;
        private int intervalId;

        IntervalRunnable(Runnable runnable, int intervalId, long period) {
            this.runnable = runnable;
            this.intervalId = intervalId;
            this.period = period;
        }

        @Override
        public void run() {
            // A run that was already dequeued after its interval was cleared stops here instead of
            // firing once more.
            if (runnableArray.indexOfKey(intervalId) < 0) {
                return;
            }
            // Reposting before running the task means a clearInterval called inside the task also
            // removes this new post.
            handler.postDelayed(this, period);
            runnable.run();
        }
    }

    class TimeoutRunnable implements Runnable {
        private Runnable runnable;
        private int timeoutId;

        TimeoutRunnable(Runnable runnable, int timeoutId) {
            this.runnable = runnable;
            this.timeoutId = timeoutId;
        }

        @Override
        public void run() {
            // The task runs first, and then the timeout removes its own entry, which triggers
            // onClear for its id.
            runnable.run();
            clearTimeout(timeoutId);
        }
    }

}
