/*
 * Counts clicks that each come within a set interval of the previous one, and fires
 * OnTriggerListener when the count reaches the configured threshold, then starts counting again.
 * Any later click that comes after a longer gap clears the count through reset().
 */
package com.lantalio.atom.train.common.helper;

public class ClickTriggerHelper {

    private int mThresholdCount;
    private long mInterval;
    private int mCount;
    private long lastClick = -1;
    private OnTriggerListener mOnTriggerListener;

    public ClickTriggerHelper(Configure configure, OnTriggerListener listener) {

        mThresholdCount = configure.threshholdCount;
        mInterval = configure.interval;
        mOnTriggerListener = listener;
    }


    public void count() {
        if (lastClick == -1) {
            lastClick = System.currentTimeMillis();
            ++mCount;
        } else {
            // A click slower than mInterval resets the sequence and is not counted itself; with
            // the default interval of -1, every click after the first resets the count.
            if (System.currentTimeMillis() - lastClick <= mInterval) {
                lastClick = System.currentTimeMillis();
                ++mCount;
            } else {
                reset();
            }
        }

        // Equality rather than >= is enough, because reset() right after the trigger stops the
        // count from ever passing the threshold.
        if (mCount == mThresholdCount) {    // trigger
            if (mOnTriggerListener != null) {
                mOnTriggerListener.onTrigger();
            }
            reset();
        }
    }


    public void reset() {
        lastClick = -1;
        mCount = 0;
    }

    public static class Configure {
        public int threshholdCount = 1000 * 1000;
        public long interval = -1;
    }

    public interface OnTriggerListener {
        void onTrigger();
    }
}
