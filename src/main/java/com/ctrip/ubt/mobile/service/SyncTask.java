package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.AgentLifecycle;
import com.ctrip.ubt.mobile.util.Logger;

/**
 * The send cycle: every SYNC_INTERVAL milliseconds (15 s by default) the stored messages go out,
 * until the agent terminates.
 */
public class SyncTask implements Runnable {
    @Override
    public void run() {
        while (!AgentLifecycle.getInstance().isTerminated()) {
            try {
                new SendDataState().process();
            } catch (Throwable t) {
                Logger.exception("UBTMobileAgent-SyncTask", "send cycle failed", t);
            }
            try {
                Thread.sleep(AgentConfig.getInstance().getLong("SYNC_INTERVAL", 15000L));
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
