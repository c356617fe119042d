/*
 * Records battery state each time the system broadcasts a battery change, rather than on the base
 * class's timer. startCollect registers a receiver, and stopCollect unregisters it and posts a
 * final flush. Each broadcast becomes a BatteryData on the handler thread, is queued in
 * mTraceDatas and goes out in batches through the inherited prepareSendData and packData. The
 * collecting flag makes the receiver drop broadcasts that arrive after stop.
 */
package com.lantalio.qapm.tracing.collector;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.domain.BaseTraceData;
import com.lantalio.qapm.domain.BatteryTraceData;
import com.lantalio.qapm.domain.BatteryTraceData.BatteryData;
import com.lantalio.qapm.logging.AgentLogManager;

import java.util.List;

public class BatteryCollector extends BaseTraceCollector<BatteryData> {

    private boolean registered;
    private boolean collecting;
    private BatteryReceiver receiver;


    @Override
    protected BaseTraceData packData(List<BatteryData> mTraceDatas) {
        BatteryTraceData traceData = new BatteryTraceData();
        traceData.addBatteryDatas(mTraceDatas);
        return traceData;
    }

    @Override
    public BatteryData collectTraceData() {
        // Samples come from broadcasts in handleBatteryChanged rather than from here, and this
        // class never sends MSG_TRACE.
        return null;
    }

    @Override
    public void startCollect() {
        this.collecting = true;
        // Clears any work still queued from an earlier run, including an unsent final flush,
        // before the receiver starts delivering new samples.
        handler.removeCallbacksAndMessages(null);
        registerReceiver();
    }

    @Override
    public void stopCollect() {
        this.collecting = false;
        unregisterReceiver();
        // Queued samples that have not run yet are dropped, so the posted flush sends only what is
        // already in mTraceDatas, and it runs on the handler thread.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepareSendData(true);
            }
        });
    }

    private void handleBatteryChanged(final Intent intent) {
        // Parsing is posted to the handler so that mTraceDatas is only touched on the handler
        // thread, as in the timer-driven collectors.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BatteryData data = new BatteryData();
                data.page = getLastPageName();
                data.time = String.valueOf(System.currentTimeMillis());
                int level, scale, temperature;
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // A missing extra reads as 0. Values are stored raw, so level 45 with scale 100 is
                // kept as "45" and "100", not as a percentage.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                data.level = String.valueOf(level);
                data.scale = String.valueOf(scale);
                data.temperature = String.valueOf(temperature);

                int status;
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                String statusString = "UNKNOWN";
                // DISCHARGING and NOT_CHARGING both become "NOT_CHARGING". Any other code,
                // including a missing extra, stays "UNKNOWN".
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusString = "CHARGING";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusString = "NOT_CHARGING";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusString = "FULL";
                        break;
                }
                data.status = statusString;

                // The charger type is recorded only while charging, so plugged stays unset
                // otherwise. An unlisted plug code gives "UNKNOWN".
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    String plugged = "UNKNOWN";
                    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    switch (chargePlug) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            plugged = "AC";
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            plugged = "USB";
                            break;
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                            plugged = "WIRELESS";
                            break;
                    }
                    data.plugged = plugged;
                }
                mTraceDatas.add(data);
                prepareSendData(false);
                AgentLogManager.getAgentLog().info(data.toString());
            }
        });

    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!collecting) {
                return;
            }
            if (intent != null) {
                try {
                    // Only errors raised while posting are caught here; the parsing itself runs
                    // later on the handler thread, outside this try.
                    handleBatteryChanged(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void registerReceiver() {
        // The registered flag lets start and stop be called repeatedly: the receiver is registered
        // at most once, and unregistered only while registered. Because battery-changed is a
        // sticky broadcast, registering also delivers the current state at once.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            application.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    private void unregisterReceiver() {
        if (registered) {
            application.unregisterReceiver(receiver);
            registered = false;
        }
    }

    @Override
    public void init(Application application, long traceInterval, ILastPageNameFinder iPageNameFinder) {
        super.init(application, traceInterval, iPageNameFinder);
        receiver = new BatteryReceiver();
    }
}
