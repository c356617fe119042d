package com.ctrip.ubt.mobile.metric;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Samples the app's memory use at a fixed period and sends it as a metric, until stopped.
 */
public class MetricSampler {
    private static final MetricSampler instance = new MetricSampler();
    private ScheduledExecutorService scheduler;

    public static MetricSampler getInstance() {
        return instance;
    }

    synchronized void start(long periodSeconds) {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                double usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024.0 * 1024.0);
                UBTMobileAgent.getInstance().sendMetric("fx.ubt.mobile.memory", usedMb, new HashMap<String, String>());
            }
        }, periodSeconds, periodSeconds, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }
}
