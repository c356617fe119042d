package com.ctrip.ubt.mobile.metric;

import android.content.Context;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * At start, reports how long the app stood unused: the seconds since the last action of the
 * previous run (nothing on the first run).
 */
public class PerfMetricRecorder {
    private static final PerfMetricRecorder instance = new PerfMetricRecorder();

    public static PerfMetricRecorder getInstance() {
        return instance;
    }

    public void record(Context context, long lastActionTime) {
        if (lastActionTime <= 0) {
            return;
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("network", DeviceMetrics.getNetworkType(context));
        UBTMobileAgent.getInstance().sendMetric("fx.ubt.mobile.idle", (System.currentTimeMillis() - lastActionTime) / 1000.0, tags);
    }
}
