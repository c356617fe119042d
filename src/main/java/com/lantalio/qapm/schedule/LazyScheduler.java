/*
 * Runs a callback on a HandlerThread's looper after a fixed delay, optionally repeating at that
 * same interval. setUp replaces any pending task: it marks the old RepeatingTask stopped, clears
 * everything queued on this handler, then posts a fresh one; cancel does the same without posting.
 */
package com.lantalio.qapm.schedule;

import android.os.Handler;
import android.os.HandlerThread;

public class LazyScheduler {

    private final Handler handler;
    private volatile boolean started = false;
    private final long delayMillis;
    private RepeatingTask currentTask;

    public LazyScheduler(HandlerThread handlerThread, long delay) {
        delayMillis = delay;
        handler = new Handler(handlerThread.getLooper());
    }

    public boolean isSetUp() {
        return started;
    }

    public void setUp(ILazyTask task, String scene, boolean repeat) {
        if(null!=handler){
            started = true;
            synchronized (this) {
                stopCurrentTask();
                // The stop flag covers a run already executing on the looper, which would
                // otherwise repost itself after this removal.
                handler.removeCallbacksAndMessages(null);
                RepeatingTask repeatingTask = new RepeatingTask(handler, scene, delayMillis, task, repeat);
                currentTask = repeatingTask;
                // With delay 5000 and repeat true, runs fall at about 5s, 10s, 15s after setUp.
                handler.postDelayed(repeatingTask, delayMillis);
            }
        }
    }

    public void cancel() {
        if(null!=handler) {
            started = false;
            synchronized (this) {
                stopCurrentTask();
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    private void stopCurrentTask() {
        if (currentTask != null) {
            currentTask.stop();
            currentTask = null;
        }
    }

    /**
     * same as cancel
     */
    public void setOff() {
        cancel();
    }

    static class RepeatingTask implements Runnable {

        private final Handler handler;
        private final long intervalMillis;
        private final ILazyTask task;
        private final boolean repeating;
        private final String scene;
        private boolean stopped = false;

        synchronized void stop() {
            stopped = true;
        }

        RepeatingTask(Handler handler, String scene, long intervalMillis, ILazyTask task, boolean repeat) {
            this.handler = handler;
            this.intervalMillis = intervalMillis;
            this.task = task;
            this.repeating = repeat;
            this.scene = scene;
        }

        @Override
        public void run() {
            // The callback runs outside the lock, so stop() never waits for it.
            task.onTimeExpire(scene);
            // Checking and reposting under the lock means a stop() that lands after this block is
            // followed in setUp or cancel by removal of the reposted callback.
            synchronized (this) {
                if (repeating && !stopped) {
                    handler.postDelayed(this, intervalMillis);
                }
            }
        }

    }

    public interface ILazyTask {
        void onTimeExpire(String scene);
    }

}
