/*
 * Runs as a background thread that detects main-thread stalls. Each cycle posts a
 * counter-increment task to the main looper, sleeps, and then checks whether the task ran.
 * Consecutive intervals in which the counter did not move are counted. The main thread's stack is
 * captured at the first such interval. When the counter moves again, the stall length (count times
 * interval) and that stack go to the listener. The default listener reports a malfunction metric
 * tagged with the previous page id, and the default interruption listener only logs. Stalls seen
 * while a debugger is attached are skipped unless ignoreDebugger is set.
 */
package com.ctrip.ubt.mobile.metric;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.MalfunctionType;
import com.ctrip.ubt.mobile.util.Logger;

import java.util.HashMap;
import java.util.Map;

/** 开启一个子线程，监控主线程卡顿超过设置时间 */
public class ANRWatch extends Thread {

    /**
     * The tags carry the previous page id and the stall length in milliseconds, and the report
     * goes out through the agent as an ANR malfunction with a count of 1.
     */
    private static final ANRListener defaultAnrListener = new ANRListener() {

        public void onAppNotResponding(int millisecond, String callStack) {
            Map<String, Object> tags = new HashMap<String, Object>(4);
            tags.put("pageid", UBTMobileAgent.getInstance().getPrevPageId());
            tags.put("anrtime", millisecond);
            Logger.debug("UBTMobileAgent-ANRWatch", "callStack:" + callStack + ";tags:" + tags.toString());
            UBTMobileAgent.getInstance().sendMalfunctionMetric(MalfunctionType.ANR.ordinal(), "anr-category", "anr-message",
                    callStack, "anr-target", 1, tags);
        }
    };

    private static final InterruptionListener defaultInterruptionListener = new InterruptionListener() {

        public void onInterrupted(InterruptedException exception) {
            Logger.debug("UBTMobileAgent-ANRWatch", "InterruptionListener onInterrupted.");
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int intervalMs;

    private boolean ignoreDebugger = false;

    /**
     * Marked volatile because tickIncrementer writes it on the main thread while run reads it on
     * this watcher thread.
     */
    private volatile int tick = 0;

    private ANRListener listener = defaultAnrListener;

    private InterruptionListener interruptionListener = defaultInterruptionListener;

    private final Runnable tickIncrementer = new Runnable() {
        public void run() {
            // The modulo keeps the counter non-negative: from Integer.MAX_VALUE - 1 it wraps to 0
            // instead of overflowing.
            tick = (tick + 1) % Integer.MAX_VALUE;
        }
    };

    /**
     * Constructs an ANR task
     *
     * @param intervalMs
     *            the interval (in milliseconds) used to check ANR status
     */
    public ANRWatch(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    /** Constructs an ANR task for a 2 second interval */
    public ANRWatch() {
        this(2000);
    }

    @Override
    public void run() {
        int lastTick;
        // Holds the tick value of the last stall ignored under a debugger, so the log line appears
        // once per stall rather than on every interval.
        int lastIgnored = -1;
        int count = 0;
        String callStack = "";

        // Each pass records the tick, posts the increment and sleeps; if the main thread was free,
        // it ran the increment during the sleep.
        while (!isInterrupted()) {
            lastTick = tick;
            mainHandler.post(tickIncrementer);

            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends monitoring for good: the interruption
                // listener is told and the thread returns.
                interruptionListener.onInterrupted(e);
                return;
            }

            // An unchanged tick means the posted increment did not run within intervalMs, so the
            // main thread was busy for that whole interval.
            if (tick == lastTick) {
                if (!ignoreDebugger && Debug.isDebuggerConnected()) {
                    if (tick != lastIgnored) {
                        Logger.debug("UBTMobileAgent-ANRWatch", "An ANR was detected but ignored because the debugger is connected。");
                    }
                    lastIgnored = tick;

                    // Resetting count discards any stall built up so far, so a stall that overlaps
                    // a debugger session is never reported.
                    count = 0;
                    continue;
                }
                count++;

                // Only the first stalled interval captures the stack, so the reported trace shows
                // where the main thread was when the stall was first noticed.
                if (count == 1) {
                    // 第一次发生时记录调用堆栈信息
                    callStack = captureMainStack();
                }

            } else {
                // Example: with a 2000 ms interval and three stalled checks in a row, the listener
                // receives 6000 and the stack from the first check; count then resets to 0.
                if (count != 0) {
                    Logger.debug("UBTMobileAgent-ANRWatch", "anr time:" + (count * intervalMs));
                    listener.onAppNotResponding(count * intervalMs, callStack);
                    count = 0;
                }
            }
        }
    }

    private static String captureMainStack() {
        return formatStackTrace(Looper.getMainLooper().getThread().getStackTrace());
    }

    private static String formatStackTrace(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();

        // 最多记录前20行
        int maxLength = elements != null && elements.length > 0 ? (elements.length < 20 ? elements.length : 20) : 0;

        // At most the first 20 frames are written, each on its own line prefixed with a tab and
        // "at "; null or empty input gives an empty string, and 35 frames give 20 lines.
        for (int i = 0; i < maxLength; i++) {
            sb.append("\tat ").append(elements[i].toString()).append("\n");
        }

        return sb.toString();
    }

    public interface ANRListener {
        /**
         * Notifies when an ANR occurs
         *
         * @param millisecond -- ANR时长
         * @param callStack -- 调用堆栈
         */
        public void onAppNotResponding(int millisecond, String callStack);
    }

    public interface InterruptionListener {

        /**
         * Notifies when the ANR detection thread has been interrupted. This ends the ANR monitoring.
         *
         * @param exception the InterruptedException that interrupted the ANR thread
         */
        public void onInterrupted(InterruptedException exception);
    }

}
