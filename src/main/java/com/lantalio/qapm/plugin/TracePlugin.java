/*
 * Schedules sample collectors on QAPM's handler thread. A config that passes validation is stored.
 * Each front event stops whatever runs and starts a fresh collector for each kind switched on,
 * after that kind's delay, and each background event stops them all. Every start and stop runs as
 * a message on that one looper, so the running list is touched only from that thread and needs no
 * lock.
 */
package com.lantalio.qapm.plugin;

import android.app.Application;
import android.os.Handler;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.core.QAPMHandlerThread;
import com.lantalio.qapm.domain.TraceConfig;
import com.lantalio.qapm.tracing.collector.BaseTraceCollector;
import com.lantalio.qapm.tracing.collector.BatteryCollector;
import com.lantalio.qapm.tracing.collector.CpuCollector;
import com.lantalio.qapm.tracing.collector.MemoryCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the collectors that the trace config turns on: each starts its delay after the app comes to
 * the front, samples every duration, and stops when the app goes to the background.
 */
public class TracePlugin {

    private final Application application;
    private final ILastPageNameFinder pageNameFinder;
    private final Handler handler = new Handler(QAPMHandlerThread.getDefaultHandlerThread().getLooper());
    private final List<BaseTraceCollector<?>> running = new ArrayList<>();
    /**
     * Written by config() on the caller's thread and read on the handler thread, hence volatile;
     * while it is null, front events start nothing.
     */
    private volatile TraceConfig config;

    public TracePlugin(Application application, ILastPageNameFinder pageNameFinder) {
        this.application = application;
        this.pageNameFinder = pageNameFinder;
    }

    public boolean config(TraceConfig traceConfig) {
        if (!TraceConfigValidator.isValid(traceConfig)) {
            return false;
        }
        // Only a config that passed isValid reaches enforceMinDuration and is stored; a rejected
        // one leaves the previous config in force.
        TraceConfigValidator.enforceMinDuration(traceConfig);
        config = traceConfig;
        return true;
    }

    public void onFront() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stopping first keeps two front events in a row from leaving a second set of
                // collectors running.
                stopAll();
                TraceConfig traceConfig = config;
                if (traceConfig == null) {
                    return;
                }
                start(new CpuCollector(), traceConfig.cpu);
                start(new MemoryCollector(), traceConfig.memory);
                start(new BatteryCollector(), traceConfig.battery);
            }
        });
    }

    public void onBackground() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopAll();
            }
        });
    }

    private void start(final BaseTraceCollector<?> collector, TraceConfig.Item item) {
        if (!item.switchValue) {
            return;
        }
        collector.init(application, item.duration, pageNameFinder);
        running.add(collector);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The collector joins running at once but starts only after the delay; with delay
                // 8000 and a background event at 3000, stopAll has cleared the list, this check
                // fails and the collector never starts.
                if (running.contains(collector)) {
                    collector.startCollect();
                }
            }
        }, item.delay);
    }

    private void stopAll() {
        for (BaseTraceCollector<?> collector : running) {
            collector.stopCollect();
        }
        running.clear();
    }
}
