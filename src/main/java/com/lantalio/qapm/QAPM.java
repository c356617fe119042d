/*
 * Keeps one monitor per process. make creates it, and chained setters then configure it; until
 * make runs, getInstance returns null and the static add methods do nothing. The lifecycle calls
 * record the current screen's name and tell the trace plugin when the app goes to the front or
 * back. Every record is posted to one background handler thread, whether it is a BaseData or a
 * network map. There it is wrapped with pid, cid, vid and its type and handed to the sender as
 * JSON text. A record that reaches the thread before a sender is set is dropped.
 */
package com.lantalio.qapm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.lantalio.qapm.core.QAPMHandlerThread;
import com.lantalio.qapm.domain.BaseData;
import com.lantalio.qapm.domain.IEventName;
import com.lantalio.qapm.domain.TraceConfig;
import com.lantalio.qapm.logging.AgentLogManager;
import com.lantalio.qapm.network.sender.ISimpleSenderDelegate;
import com.lantalio.qapm.plugin.TracePlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's performance monitor: takes cpu, memory and battery samples while the app is in front,
 * as its trace config says, and sends them and the screens' and network's records through the
 * simple sender, tagged with the app's ids.
 */
public class QAPM {

    private static volatile QAPM instance;

    private final Application application;
    /**
     * Every send and every task from postTaskToAPMHandler runs in order on the shared QAPM thread,
     * so posting returns to the caller at once.
     */
    private final Handler apmHandler = new Handler(QAPMHandlerThread.getDefaultHandlerThread().getLooper());
    private final TracePlugin tracePlugin;
    private String pid;
    private String cid;
    private String vid;
    private boolean release;
    private ISimpleSenderDelegate simpleSender;
    private ILastPageNameFinder lastPageNameFinder;
    private volatile String lastPageName;

    private QAPM(Context context, String pid) {
        this.application = (Application) context.getApplicationContext();
        this.pid = pid;
        // The plugin asks for the page through this finder. The app's own finder wins when it is
        // set and names a page. Otherwise the last screen recorded by onFront or onPageShown is
        // used, which is still null before any screen shows.
        this.tracePlugin = new TracePlugin(application, new ILastPageNameFinder() {
            @Override
            public String getLastPage(boolean fallbackToScene) {
                ILastPageNameFinder finder = lastPageNameFinder;
                String page = finder == null ? null : finder.getLastPage(fallbackToScene);
                return page != null ? page : lastPageName;
            }
        });
    }

    /**
     * Only the first call builds the monitor; later calls return it unchanged, so a different
     * context or pid passed later is ignored.
     */
    public static QAPM make(Context context, String pid) {
        if (instance == null) {
            synchronized (QAPM.class) {
                if (instance == null) {
                    instance = new QAPM(context, pid);
                }
            }
        }
        return instance;
    }

    public static QAPM getInstance() {
        return instance;
    }

    public QAPM setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public QAPM setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public QAPM setLastPageNameFinder(ILastPageNameFinder finder) {
        this.lastPageNameFinder = finder;
        return this;
    }

    public QAPM setSimpleSender(ISimpleSenderDelegate sender) {
        this.simpleSender = sender;
        return this;
    }

    public QAPM setEnv(boolean release) {
        this.release = release;
        return this;
    }

    public boolean isRelease() {
        return release;
    }

    public String getLastPageName() {
        return lastPageName;
    }

    public void postTaskToAPMHandler(Runnable task, long delayMillis) {
        apmHandler.postDelayed(task, delayMillis);
    }

    /**
     * Takes a new trace config; an invalid one is ignored. Sampling follows it from the next time
     * the app comes to the front.
     */
    public void configCpuAndMemoryTrace(TraceConfig config) {
        // A rejected config is only logged; the caller is not told, and nothing is thrown.
        if (!tracePlugin.config(config)) {
            AgentLogManager.getAgentLog().error("invalid trace config, sampling stays off");
        }
    }

    /** The app came to the front, showing the given screen. */
    public void onFront(Activity activity) {
        // The full class name is stored; it is the fallback the plugin's page finder returns.
        lastPageName = activity.getClass().getName();
        tracePlugin.onFront();
    }

    /** A screen of the app was shown. */
    public void onPageShown(Activity activity) {
        lastPageName = activity.getClass().getName();
    }

    /** The app went to the background. */
    public void onBackground() {
        tracePlugin.onBackground();
    }

    public static void addQunarMonitor(BaseData data) {
        // Reads the volatile field once, so the null check and the send use the same instance.
        QAPM qapm = instance;
        if (qapm != null && data != null) {
            qapm.send(data);
        }
    }

    public static void addNetMonitor(Map<String, String> map) {
        QAPM qapm = instance;
        // A null or empty map sends nothing. Any other map goes out as a record of type net, with
        // the map's entries as string fields.
        if (qapm != null && map != null && !map.isEmpty()) {
            qapm.send("net", new JSONObject(map));
        }
    }

    public void send(BaseData data) {
        // Only data implementing IEventName gets a type. Other data passes a null type, which
        // org.json's put treats as removing the key, so the record has no type field.
        send(data instanceof IEventName ? ((IEventName) data).getEventName() : null, data.toJSONObject());
    }

    private void send(final String eventName, final JSONObject body) {
        apmHandler.post(new Runnable() {
            @Override
            public void run() {
                // The sender is read when the task runs, not when it is posted. A sender set
                // between a send and the thread reaching it therefore still gets the record. A
                // null body from toJSONObject is dropped.
                ISimpleSenderDelegate sender = simpleSender;
                if (sender == null || body == null) {
                    return;
                }
                try {
                    JSONObject record = new JSONObject();
                    // pid, cid and vid are read at run time, and org.json drops any that are null.
                    // With cid and vid unset, for example, the text is
                    // {"pid":"p","type":"net","data":{...}}.
                    record.put("pid", pid);
                    record.put("cid", cid);
                    record.put("vid", vid);
                    record.put("type", eventName);
                    record.put("data", body);
                    sender.send(record.toString());
                } catch (JSONException e) {
                    // Only this record is lost; later sends still run.
                    AgentLogManager.getAgentLog().error("record not sent: " + e);
                }
            }
        });
    }
}
