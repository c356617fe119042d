package com.lantalio.qav.utils;

import android.os.SystemClock;

/**
 * The common parameters of QAV records. The record time is kept on a clock that a change of the
 * device's wall clock does not move: the wall time when network use was allowed, plus the time
 * elapsed since.
 */
public class CommonParamUtils {

    /**
     * The keys that a component record carries: who logs it (prefixTag, bizTag, appcode, bizType),
     * where (page, module), what (operType, id, title) and its extra data (ext).
     */
    public static final String[] KEY_ARRAYS = {
            "prefixTag", "bizTag", "appcode", "bizType", "page", "module", "operType", "id", "title", "ext"
    };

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
