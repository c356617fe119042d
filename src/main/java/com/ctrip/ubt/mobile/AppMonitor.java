package com.ctrip.ubt.mobile;

import java.util.HashMap;

/**
 * Measures how long the app has run in this process; flush sends it when the app terminates.
 */
class AppMonitor {
    private static final AppMonitor instance = new AppMonitor();
    private final long startTime = System.currentTimeMillis();

    static AppMonitor getInstance() {
        return instance;
    }

    void flush() {
        UBTMobileAgent.getInstance().sendMetric("fx.ubt.mobile.duration", (System.currentTimeMillis() - startTime) / 1000.0, new HashMap<String, String>());
    }
}
