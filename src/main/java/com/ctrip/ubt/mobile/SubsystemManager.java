package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.service.HTTPSendData;
import com.ctrip.ubt.mobile.util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the agent's sending: every SEND_INTERVAL_MS (10 s by default, first after 5 s) the stored
 * messages are sent to the collector.
 */
public class SubsystemManager {
    private static final SubsystemManager instance = new SubsystemManager();

    private final AtomicBoolean started = new AtomicBoolean(false);
    private final Timer timer = new Timer("UBT-Send-Timer", true);

    public static SubsystemManager getInstance() {
        return instance;
    }

    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        long period = AgentConfig.getInstance().getInt("SEND_INTERVAL_MS", 10000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    new HTTPSendData().sendPendingData();
                } catch (Throwable t) {
                    // an exception escaping a TimerTask would end the timer
                    Logger.logException("UBTMobileAgent-SubsystemManager", t.getMessage(), t);
                }
            }
        }, 5000, period);
    }
}
