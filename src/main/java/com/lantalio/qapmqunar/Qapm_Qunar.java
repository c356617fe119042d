/*
 * Configures a process-wide monitoring agent: make() builds one instance that keeps the
 * application context, chooses a silent or Android log sink from the release flag and registers
 * activity lifecycle callbacks. The setters store pid, vid and cid in static fields and the
 * page-name finder on the instance, returning this for chaining, so they belong before
 * startMonitor(), which hands them all to QAPM and then queues the CPU and memory trace
 * configuration. The static helpers forward UI and network records or read network facts through
 * the stored context, so they rely on make() having run first.
 */
package com.lantalio.qapmqunar;

import android.app.Application;
import android.content.Context;

import com.lantalio.qapm.QAPM;
import com.lantalio.qapmqunar.bean.UIData;
import com.lantalio.qapmqunar.loging.AgentLogManager;
import com.lantalio.qapmqunar.loging.AndroidAgentLog;
import com.lantalio.qapmqunar.loging.NullAgentLog;
import com.lantalio.qapmqunar.tracing.QAVSender;
import com.lantalio.qapmqunar.tracing.QLastPageNameFinder;
import com.lantalio.qapmqunar.tracing.TraceUtils;
import com.lantalio.qapmqunar.tracing.WatchMan;
import com.lantalio.qapmqunar.utils.AndroidUtils;

import java.util.Map;

/**
 * Entry point that configures and starts QAPM monitoring.
 */
public class Qapm_Qunar {

    /**
     * Set once by make() under the class lock; every later make() call returns it.
     */
    private static Qapm_Qunar instance;
    /**
     * Application context chosen by resolveContext; null until make() runs.
     */
    public static Context mContext;
    private static String pid;
    private static String vid;
    private static String cid;
    private QLastPageNameFinder pageNameFinder;
    /**
     * Mirrors the flag given to make(); read by isRelease() and passed to QAPM as its environment.
     */
    private static boolean release;

    private Qapm_Qunar(Context context, boolean release, String pid) {
        Qapm_Qunar.release = release;
        mContext = resolveContext(context);
        if (release) {
            AgentLogManager.setAgentLog(new NullAgentLog());
        } else {
            AgentLogManager.setAgentLog(new AndroidAgentLog());
        }
        registerLifecycleCallbacks();
        setPid(pid);
    }

    private void initQapm() {
        // The ids are read at this moment, so setters called after startMonitor() do not reach
        // this QAPM instance.
        QAPM.make(mContext, pid).setCid(cid).setVid(vid).setLastPageNameFinder(pageNameFinder).setSimpleSender(new QAVSender()).setEnv(release);

        // The stored trace config is read on QAPM's handler with zero delay rather than on the
        // caller's thread.
        QAPM.getInstance().postTaskToAPMHandler(new Runnable() {
            @Override
            public void run() {
                QAPM
                        .getInstance()
                        .configCpuAndMemoryTrace(TraceUtils.getTraceConfig(mContext));
            }
        }, 0);

    }

    public static Qapm_Qunar make(Context context, boolean release, String pid) {
        if (context == null || pid == null) {
            throw new IllegalArgumentException("pid || context is not null");
        }
        // Double-checked creation: a second call with a different context, flag or pid gets the
        // first instance unchanged.
        if (instance == null) {
            synchronized (Qapm_Qunar.class) {
                if (instance == null) {
                    instance = new Qapm_Qunar(context, release, pid);
                }
            }
        }
        return instance;
    }

    private Context resolveContext(Context c) {
        if (c == null) {
            throw new NullPointerException("context is empty!");
        }

        // An Activity or other non-application context is swapped for its application context, so
        // the static field does not hold a short-lived component.
        if (!(c instanceof Application) && c.getApplicationContext() != null) {
            c = c.getApplicationContext();
        }

        return c;
    }

    private void registerLifecycleCallbacks() {
        // Callbacks are registered only when the resolved context is an Application; otherwise no
        // WatchMan is attached.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new WatchMan());
        }
    }

    public static void addUIMonitor(Map<String, String> map) {

        // Null or empty maps are dropped without a report; any other map becomes a UIData record.
        if (null == map || map.size() <= 0) {
            return;
        }

        QAPM.addQunarMonitor(UIData.convertMap2BaseData(map));

    }


    public static void addNetMonitor(Map<String, String> map) {

        QAPM.addNetMonitor(map);

    }

    public static String getActiveNetworkWanType() {
        return AndroidUtils.wanType(mContext);
    }

    public static String getActiveNetworkCarrier() {
        return AndroidUtils.carrierNameFromContext(mContext);
    }

    public Qapm_Qunar setVid(String vid) {
        Qapm_Qunar.vid = vid;
        return this;
    }

    public Qapm_Qunar setPid(String pid) {
        Qapm_Qunar.pid = pid;
        return this;
    }

    public Qapm_Qunar setCid(String cid) {
        Qapm_Qunar.cid = cid;
        return this;
    }


    public Qapm_Qunar setPageNameFinder(QLastPageNameFinder pageNameFinder) {
        this.pageNameFinder = pageNameFinder;
        return this;
    }

    /**
     * Must follow make() and the setters; each call runs initQapm again.
     */
    public void startMonitor() {
        initQapm();
    }


    public static boolean isRelease() {
        return release;
    }
}
