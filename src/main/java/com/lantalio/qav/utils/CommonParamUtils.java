package com.lantalio.qav.utils;

import android.os.SystemClock;

/**
 * The common parameters of QAV records. The record time is kept on a clock that a change of the
 * device's wall clock does not move: the wall time when network use was allowed, plus the time
 * elapsed since.
 */
public class CommonParamUtils {

    private static volatile long baseWallTime;
    private static volatile long baseElapsed;

    public static void initServerTime() {
        baseWallTime = System.currentTimeMillis();
        baseElapsed = SystemClock.elapsedRealtime();
    }

    public static long getServerTime() {
        if (baseWallTime == 0) {
            return System.currentTimeMillis();
        }
        return baseWallTime + SystemClock.elapsedRealtime() - baseElapsed;
    }
}
