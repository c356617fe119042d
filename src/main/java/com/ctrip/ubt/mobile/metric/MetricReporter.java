package com.ctrip.ubt.mobile.metric;

import com.ctrip.ubt.mobile.common.AgentConfig;

/**
 * Starts the periodic metrics of the main process (METRIC_PERIOD seconds, 60 by default).
 */
public class MetricReporter {
    public static void start() {
        MetricSampler.getInstance().start(AgentConfig.getInstance().getLong("METRIC_PERIOD", 60L));
    }
}
