/*
 * Decides when the device fingerprint upload runs. lif asks the AB service for a strategy, and its
 * callback stores the strategy type in ABUtils. Types A and B upload at once; any other type
 * counts a call through his, which uploads on the second count. reportFingerprintAsync keeps the
 * native collection in rep off the main thread. FingerPrintCallback handles each upload's reply
 * and may call rep again.
 */
package com.lantalio.atom.defensive;

import android.os.AsyncTask;
import android.os.Looper;

import com.lantalio.atom.defensive.callback.FingerPrintCallback;
import com.lantalio.atom.defensive.config.HotDogConfig;
import com.lantalio.atom.defensive.sepa.SepaFactory;
import com.lantalio.atom.defensive.utils.ABUtils;
import com.lantalio.atom.defensive.utils.LogUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.abtest.ABTestStorage;
import com.lantalio.framework.abtest.Strategy;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

import java.util.concurrent.atomic.AtomicInteger;

public class Sepa {
    /**
     * Counts his calls for the life of the process and is never reset, so his uploads only when
     * the count reaches exactly 2.
     */
    private static final AtomicInteger callCount = new AtomicInteger(0);

    public static void lif() {
        // The result arrives asynchronously; until applyStrategy runs, SepaFactory keeps choosing
        // its library from the cached value.
        ABTestStorage.getInstance().getABTestByIDFromServer(ABUtils.BD_STRATEGY_KEY, new ABTestStorage.ResultCallback() {
            @Override
            public void onResult(Strategy strategy) {
                applyStrategy(strategy);
            }
        });
        // In non-release builds, loading the assistant class by name runs its static initializer;
        // a missing class is only logged.
        if (!GlobalEnv.getInstance().isRelease()) {
            try {
                Class.forName("com.lantalio.atom.assistant.ComponentInit");
            } catch (Exception exception) {
                QLog.e(exception);
            }
        }
    }

    /**
     * 第二次调用时上报
     */
    public static void his() {
        // Example: the first call, from applyStrategy, gives 1 and does nothing; a second call
        // from any caller gives 2 and uploads; a third gives 3 and does nothing.
        callCount.addAndGet(1);
        if (callCount.get() == 2) {
            reportFingerprintAsync();
        }
    }

    private static void applyStrategy(Strategy strategy) {
        // A null strategy leaves the cached value as it was, "default" on a fresh start, so the
        // switch below falls through to his.
        if (strategy != null) {
            ABUtils.AB_STRATEGY_CACHE_VALUE = strategy.ab_type;
        } else {
            LogUtil.qavLogEvent("app_home", "sepa", "strategy", "strategy=null");
        }
        switch (ABUtils.AB_STRATEGY_CACHE_VALUE) {
            case "A":
            case "B":
                reportFingerprintAsync();
                break;
            default:
                his();
                break;
        }
    }

    private static void reportFingerprintAsync() {
        // Off the main thread rep runs inline; on the main thread it is handed to the shared
        // AsyncTask pool, so the timed native cd() call does not block the UI thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            rep();
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    rep();
                }
            });
        }
    }


    /**
     * Unlike CheckEnvironmentUtil.requestFP, this ignores UPDATED_FP and has no catch, so any
     * exception reaches the caller.
     */
    public static void rep() {
        long startTime = System.currentTimeMillis();
        String data = SepaFactory.INSTANCE.cd();
        long endTime = System.currentTimeMillis();
        HotdogConductor hotdogConductor = new HotdogConductor(new FingerPrintCallback());
        hotdogConductor.setParams(HotDogConfig.hotDogUrl, "f_common_dscp", data);
        ChiefGuard.getInstance().addTask(QApplication.getContext(), hotdogConductor,
                new Ticket(Ticket.RequestFeature.ADD_ONORDER));
        LogUtil.qavLog("adr_defensive_fp_metric", startTime, endTime);
    }


}
