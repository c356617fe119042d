/*
 * Builds telemetry records and sends them on: user actions, metrics, monitors, traces, page views,
 * hybrid or JS payloads and malfunctions. Each public entry point checks its arguments and the
 * allowEvent throttle, then fills in a pvid and page. These come from the current native, hybrid
 * or CRN page, chosen by the data's log_from value, or else from the persisted UBT_PVID and
 * prevPageId. The entry is wrapped in an EventBatch and a Message2; dispatchEntity adds the shared
 * EventEntry, and routeEntity sends it in real time when the priority is 99 and otherwise queues
 * it. The pvid counter, prevPageId and current page entries are shared state, and every new page
 * id is persisted as UBT_PVID. init must run first, since allowEvent refuses everything until
 * AgentConfig reports it is initialized.
 */
package com.ctrip.ubt.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.AgentLifecycle;
import com.ctrip.ubt.mobile.common.BatchConverter;
import com.ctrip.ubt.mobile.common.DeltaMetric;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.common.PendingTrace;
import com.ctrip.ubt.mobile.common.ProtocolAdapter;
import com.ctrip.ubt.mobile.common.SessionInfo;
import com.ctrip.ubt.mobile.common.TraceCode;
import com.ctrip.ubt.mobile.common.UBTCacheLRU;
import com.ctrip.ubt.mobile.metric.DeviceMetrics;
import com.ctrip.ubt.mobile.metric.DomainLookupTracker;
import com.ctrip.ubt.mobile.metric.MetricReporter;
import com.ctrip.ubt.mobile.metric.MetricSampler;
import com.ctrip.ubt.mobile.metric.PerfMetricRecorder;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.queue.RealTimeSendQueueProtobuf;
import com.ctrip.ubt.mobile.service.HTTPSendData;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.service.SendDataState;
import com.ctrip.ubt.mobile.service.SyncTask;
import com.ctrip.ubt.mobile.util.ConnectionIPByPing;
import com.ctrip.ubt.mobile.util.DispatchConfig;
import com.ctrip.ubt.mobile.util.Logger;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.JsonUtil;
import com.ctrip.ubt.mobile.util.ScreenInfo;
import com.ctrip.ubt.mobile.util.StringUtil;
import com.ctrip.ubt.mobile.util.AppInfo;
import com.lantalio.atom.im.ubt.proto.ActionEntry;
import com.lantalio.atom.im.ubt.proto.EventEntry;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer;
import com.lantalio.atom.im.ubt.proto.HybridEntry;
import com.lantalio.atom.im.ubt.proto.KeyValue;
import com.lantalio.atom.im.ubt.proto.MalfunctionEntry;
import com.lantalio.atom.im.ubt.proto.MetricEntry;
import com.lantalio.atom.im.ubt.proto.MonitorEntry;
import com.lantalio.atom.im.ubt.proto.PageViewEntry;
import com.lantalio.atom.im.ubt.proto.TraceEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Instances come only through getInstance, because the constructor is private and InstanceEnum
 * holds the single object.
 */
public class UBTMobileAgent implements UBTAgent {

    /**
     * Written into every EventEntry by attachCommonInfo, and handed to SessionStore during setup
     * and termination.
     */
    private String appId;

    /**
     * Stamped on every event; it is the only field that a repeated init call replaces.
     */
    private String clientCode;

    /**
     * Restored from the persisted UBT_SID value in setupAgent and saved through SessionStore on
     * termination; it stays null until setupAgent has run.
     */
    private AtomicInteger sessionId;

    /**
     * Gates page views, pinging, the launch thread and session saving. It is volatile so the
     * receiver and worker threads see the value that init set.
     */
    private volatile boolean mainProcess;

    /**
     * Registered in init for connectivity broadcasts. Each broadcast rewrites the "access"
     * metadata entry, so later events carry the new network type. Only the main process re-pings,
     * and only when the network is up. Every throwable is logged, so none escapes onReceive.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // 网络切换时重新ping
                if (mainProcess && NetworkUtil.isAvailable(context)) {
                    ConnectionIPByPing.getInstance().ping();
                }
                String network = DeviceMetrics.getNetworkType(context);
                metaData.put("access", network);
                Logger.exception("UBTMobileAgent", "networkChangeReceiver on receive, network change to:" + network);
            } catch (Throwable t) {
                Logger.exception("UBTMobileAgent", t.getMessage(), t);
            }
        }
    };

    /**
     * Page id of the latest native page, hybrid page or hybrid payload. Events with no current
     * page entry use it as their page, and the next page records it as prevPage; it holds
     * "undefine" until the first page.
     */
    private volatile String prevPageId = "undefine";

    /**
     * Page view id counter. It starts at -1 and is replaced by the persisted UBT_PVID in
     * setupAgent. It is incremented once per native page view, hybrid page start or "uinfo" hybrid
     * payload.
     */
    private AtomicInteger pvid = new AtomicInteger(-1);

    /**
     * Loaded from UBT_LAST_ACTIONTIME, passed to PerfMetricRecorder at launch and written back by
     * saveLastActionTime on termination.
     */
    public volatile long lastActionTime;

    /**
     * Throttle state for allowEvent, kept across these four fields: the last event type checked,
     * how many times in a row it came, how many events were counted this second, and which epoch
     * second is being counted.
     */
    private volatile String lastEventType = "";

    private AtomicLong repeatCount = new AtomicLong(0);

    private AtomicLong perSecondCount = new AtomicLong(0);

    /**
     * Epoch seconds taken when the singleton is constructed, so the first counting window starts
     * then.
     */
    private long currentSecond = System.currentTimeMillis() / 1000;

    /**
     * Filled by setGlobalVars. Its values are attached to events only when attachCommonInfo is
     * called with isTracked true, and getCommonParams reads its "UID" entry.
     */
    private Map<String, Object> globalVars = new HashMap<>();

    /**
     * Device and network metadata attached to every event. The network receiver and the launch
     * thread write it while senders read it, hence the synchronized wrapper; iteration also locks
     * it in attachCommonInfo.
     */
    private Map<String, String> metaData = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Turns true on the first init, so setup runs once per process.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Set when a hybrid page starts or hybrid data arrives, and cleared by every native page view.
     * With inCrnPage it decides which page getCurrentPage reports.
     */
    private AtomicBoolean inHybridPage = new AtomicBoolean(false);

    private AtomicBoolean inCrnPage = new AtomicBoolean(false);

    /**
     * Visitor id read in setupAgent. It goes into every EventEntry, the hybrid common array and
     * getCommonParams.
     */
    public String vid;

    /**
     * Native page batches in the order they were sent; endLastPageView pops the top one to report
     * how long that page was open.
     */
    private Stack<EventBatchContainer.EventBatch> pvStack = new Stack<>();

    /**
     * One worker thread, so realtime sends run one at a time, in submission order, off the
     * caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Collected by appendCurrentPVAttributes, merged into the next page duration metric, then
     * cleared.
     */
    private Map<String, Object> pageAttributes = new HashMap<>();

    /**
     * Maps a pvid that the JS bridge sent with a "uinfo" payload to the native pvid assigned to
     * it, so later payloads from that JS page report the native id.
     */
    private UBTCacheLRU<String, String> pvidCache = new UBTCacheLRU(5, 5);

    private Environment environment;

    private UBTMobileAgent() {
    }

    /**
     * Counter behind createPageviewIdentify, separate from pvid; the first call returns 1.
     */
    private AtomicInteger pageviewCounter = new AtomicInteger(0);

    /**
     * Page view builders keyed by their PVSpecify option value. Traces that name the same key take
     * that page's pvid and page.
     */
    private UBTCacheLRU<String, PageViewEntry.PageViewBuilder> pageViewCache = new UBTCacheLRU(5, 5);

    /**
     * Traces waiting for a page view with a matching PVSpecify value; trace with options keeps at
     * most 10 here.
     */
    private List<PendingTrace> pendingTraces = new ArrayList<>(10);

    /**
     * Last native page entry. Events whose log_from is neither "hybrid" nor "crn" take their pvid
     * and page from it.
     */
    private PageViewEntry currentPage = null;

    /**
     * Last hybrid page entry, used by events whose log_from is "hybrid".
     */
    private PageViewEntry currentHybridPage = null;

    /**
     * Last CRN page entry, used by events whose log_from is "crn" and by wrapReactJSException's
     * header.
     */
    private PageViewEntry currentCrnPage = null;

    /**
     * The enum constant is created once, when InstanceEnum is initialized, so every caller gets
     * the same agent.
     */
    public static UBTMobileAgent getInstance() {
        return InstanceEnum.UBTMobileAgent.instance;
    }

    //最终判断是否允许该行为上报,基于限流以及Server Disabled配置
    private boolean allowEvent(String eventType) {
        // Everything is refused until AgentConfig is initialized, and again whenever the server
        // config disables the SDK.
        if (!AgentConfig.getInstance().isInitialized() ||
                AgentConfig.getInstance().isDisabled()) {
            Logger.error("UBTMobileAgent", "Context Init not Complete or Server Set UBT-SDK DISABLED....." +
                    "Event type:" + eventType);
            return false;
        }

        boolean isLegal = true;
        // Repeat limit: a type that differs from the last one restarts the run at 1, and the same
        // type again increments it. With the default EVENT_THRESHOLD_MAXREPEAT of 200, the 201st
        // call of one type in a row gets times 201 and is refused.
        if (lastEventType == null || !lastEventType.equalsIgnoreCase(eventType)) {
            lastEventType = eventType;
            repeatCount.getAndSet(1);
        } else {
            long times = repeatCount.incrementAndGet();
            long maxRepeatCount = AgentConfig.getInstance().getLong("EVENT_THRESHOLD_MAXREPEAT", 200L);
            if (times > maxRepeatCount) {
                isLegal = false;
                // A data-loss metric is sent only for the first 50 refusals past the limit, counts
                // 201 to 250 by default, so a flood does not produce a flood of reports.
                // sendMonitorMetric does not call allowEvent, so this cannot recurse.
                if (times <= maxRepeatCount + 50) {
                    sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.repeatCount.incrementAndGet(), MsgLoseMetric.repeatTags);
                }
            }
        }

        // The per-second check runs after the repeat check and can override it. The first event of
        // a new second resets both counters and is always allowed, even if its repeat run was over
        // the limit.
        long currTime = System.currentTimeMillis() / 1000;
        if (currTime > currentSecond) {
            // 新的一秒重置计数
            currentSecond = currTime;
            perSecondCount.getAndSet(0);
            repeatCount.getAndSet(1);
            isLegal = true;
        } else {
            // Within one second, counting restarts at 1 after the reset. With the default of 100,
            // the event that opened the second plus 100 more pass; the 101st counted one is
            // refused.
            long maxCount = AgentConfig.getInstance().getLong("EVENT_THRESHOLD_MAXPERSECOND", 100L);
            long times = perSecondCount.incrementAndGet();
            if (times > maxCount) {
                isLegal = false;
                // Loss reports are sent only for per-second counts up to 50 past the limit, counts
                // 101 to 150 by default.
                if (times <= maxCount + 50) {
                    sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.maxPerSecCount.incrementAndGet(), MsgLoseMetric.maxPerSecTags);
                }
            }
        }

        if (!isLegal) {
            Logger.warn("UBTMobileAgent", "用户操作频率达到的限流配置");
        }
        return isLegal;
    }

    @Override
    public void init(Context context, String appId, String clientCode, boolean isMainProcess, Environment environment) {
        // compareAndSet lets exactly one call run the setup. A later call only swaps clientCode
        // and keeps the appId, process flag and environment from the first call.
        if (!this.initialized.compareAndSet(false, true)) {
            //重置clientCode
            this.clientCode = clientCode;
            return;
        }

        this.appId = appId;

        this.clientCode = clientCode;

        this.mainProcess = isMainProcess;

        this.environment = environment;

        try {
            // Each step below is inside one try, so if a step throws, the steps after it are
            // skipped; the throwable is logged and never reaches the caller.
            UBTInitiator.getInstance().init(context, isMainProcess, environment);

            setupAgent(context);

            //注册网络监听
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // The connectivity receiver is registered in every process that calls init.
            context.registerReceiver(networkReceiver, filter);

            //start synctask
            new Thread(new SyncTask()).start();
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    private void setupAgent(final Context context) {
        try {
            // Session helpers are prepared before the counters and device info that events depend
            // on.
            SessionInfo.init(context);

            SessionStore.init(context.getApplicationContext(), appId);

            //msgLose metric
            MsgLoseMetric.initLoseReasons(appId, "2.2");

            vid = AppInfo.getVid(context.getApplicationContext(), isMainProcess());

            // Persisted counters are restored so ids continue across launches. The defaults are 0
            // for the session, -1 for no page yet and 0 for the last action time.
            sessionId = new AtomicInteger(AgentConfig.getInstance().getInt("UBT_SID", 0));

            pvid = new AtomicInteger(AgentConfig.getInstance().getInt("UBT_PVID", -1));

            lastActionTime = AgentConfig.getInstance().getLong("UBT_LAST_ACTIONTIME", 0L);

            // Device info goes into metaData before any event is built, so the first events
            // already carry it.
            putDeviceInfo(context);

            // Only the main process runs the launch work on a background thread: the "$app_launch"
            // page view, MAC metadata, a config refresh, a domain lookup refresh when online, a
            // performance record, removal of expired stored messages and the start of the metric
            // reporter.
            if (mainProcess) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This goes through buildPageView, which accepts page views only in the
                        // main process, the only process that reaches this line.
                        UBTMobileAgent.getInstance().startPageView("$app_launch");

                        String macAddress = DeviceMetrics.getMacAddress();
                        // An empty MAC address adds no "mac" key, rather than an empty value.
                        if (!"".equals(macAddress)) {
                            metaData.put("mac", macAddress);
                        }

                        AgentConfig.getInstance().refreshConfig();

                        if (NetworkUtil.isAvailable(context)) {
                            DomainLookupTracker.getInstance().refresh(context);
                        }

                        PerfMetricRecorder.getInstance().record(context, lastActionTime);

                        QueueStorageService.getInstance().removeExpired(System.currentTimeMillis());

                        MetricReporter.start();
                    }
                }).start();

                //开始采集session
                SessionStarter.getInstance().start();
            }
        } catch (Throwable e) {
            Logger.exception("UBTMobileAgent", e.getMessage(), e);
        }
    }

    private void putDeviceInfo(Context con) {
        metaData.putAll(DeviceMetrics.getDeviceInfo(con));
    }

    private void dispatchEntity(Message2 message, boolean isTracked) {
        // isTracked here only decides whether global vars are attached; routeEntity is always told
        // false.
        message.setEventBatch(attachCommonInfo(message.getEventBatch(), isTracked, vid));
        routeEntity(message, false);
    }

    private void dispatchEntityWithKey(Message2 message, boolean isTracked, String key) {
        // Same as dispatchEntity, but the EventEntry carries the vid supplied by the caller;
        // dispatchMetric passes the one found in the metric's data.
        message.setEventBatch(attachCommonInfo(message.getEventBatch(), isTracked, key));
        routeEntity(message, false);
    }

    private EventBatchContainer.EventBatch attachCommonInfo(EventBatchContainer.EventBatch batch, boolean isTracked, String vid) {
        // Builds one EventEntry from appId, the given vid, clientCode, a snapshot of metaData and,
        // when tracked, the global vars, then rebuilds the batch with that event set.
        EventEntry.EventEntryBuilder builder = new EventEntry.EventEntryBuilder();
        builder.setAppId(appId);
        builder.setVid(vid);
        builder.setClientCode(clientCode);

        List<KeyValue> protoDatas = new ArrayList<KeyValue>();
        // Iterating a synchronizedMap needs its lock, or a concurrent put from the network
        // receiver could throw ConcurrentModificationException.
        synchronized (metaData) {
            for (String key : metaData.keySet()) {
                protoDatas.add(new KeyValue(key, metaData.get(key)));
            }
        }

        builder.setMetaData(protoDatas);

        if (isTracked) {
            List<KeyValue> globalDatas = new ArrayList<KeyValue>();
            // Every value is turned into a string with String.valueOf, so a null value is sent as
            // "null".
            for (String key : globalVars.keySet()) {
                globalDatas.add(new KeyValue(key, String.valueOf(globalVars.get(key))));
            }
            builder.setGlobalVars(globalDatas);
        }

        EventEntry eventEntry = builder.build();
        batch = new EventBatchContainer.EventBatch.EventBatchBuilder(batch)
                .setEvent(eventEntry)
                .build();

        return batch;
    }

    private void routeEntity(final Message2 message, boolean isTracked) {
        //1. adjust message time by the configured offset
        long adjust = AgentConfig.getInstance().getTimeOffset(message.getType());
        message.setCreateTime(message.getCreateTime() + adjust);

        //2. send message
        if (message.getPriority() == 99) {
            //is network available?
            if (!NetworkUtil.isAvailable(AgentConfig.getInstance().getContext())) {
                // Without a network, a priority-99 message is handed to Producer rather than sent,
                // so it is buffered instead of lost.
                Producer.getInstance().addMessage(message);
                Logger.warn("UBTMobileAgent", "Network is not available, so save ubtdata to LocalQueue.");
                return;
            }

            //process monitor type specially
            if ("m_monitor".equals(message.getType())) {
                // Realtime monitors go into their own protobuf queue instead of the executor.
                RealTimeSendQueueProtobuf.getInstance().enqueue(message.getEventBatch());
            } else {
                //send realtime
                this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On the executor, the message goes through SendDataState unless the
                            // config selects HTTP. On either path a false result sends it to
                            // queueEntity, so a failed realtime send is stored.
                            if (!AgentConfig.getInstance().isHttpSend()) {
                                if (!new SendDataState().sendSingle(message.getEventBatch())) {
                                    Logger.warn("UBTMobileAgent", "RealTime Send Trace/Metric fail, then save subpack to DB.");
                                    queueEntity(message);
                                }
                            } else {
                                if (!new HTTPSendData().sendRealTime(ProtocolAdapter.convert(message, message.getType()))) {
                                    queueEntity(message);
                                }
                            }
                        } catch (Exception ex) {
                            Logger.exception("UBTMobileAgent", ex.getMessage(), ex);
                        }
                    }
                });
            }
        } else if (!isTracked) {
            //save to localQueueBuffer
            Producer.getInstance().addMessage(message);
        } else { //write to db directly
            queueEntity(message);
        }
    }

    private void queueEntity(Message2 message) {
        // The one batch is wrapped in a list, the form Producer.addMessageToTargets takes.
        List<EventBatchContainer.EventBatch> originalBatches = new ArrayList<EventBatchContainer.EventBatch>();
        originalBatches.add(message.getEventBatch());

        Producer.getInstance().addMessageToTargets(message, originalBatches);
    }

    @Override
    public void sendEvent(String type, String localcode, String value, Map<String, Object> userAction) {
        try {
            // A null or blank type is counted as an argument loss and nothing is sent.
            if (type == null || type.trim().length() < 1) {
                Logger.error("UBTMobileAgent", "无效参数:type为空.Ignore userAction event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return;
            }

            // Throttled under "m_action" whatever the type argument, so all user actions share one
            // repeat run.
            if (!allowEvent("m_action")) {
                Logger.warn("UBTMobileAgent", "lose sendEvent data, Event type is:" + type);
                return;
            }

            // Copied so the caller can change its own map after this returns.
            Map<String, Object> data = userAction == null ? new HashMap<String, Object>() : new HashMap<String, Object>(userAction);

            short priority = AgentConfig.getInstance().getPriority("m_action", (short) 4);
            long timestamp = System.currentTimeMillis();

            ActionEntry.ActionBuilder builder = new ActionEntry.ActionBuilder();
            builder.setTimestamp(Long.valueOf(timestamp));
            // log_from "hybrid" or "crn" selects that page. A missing key gives
            // String.valueOf(null), which is "null", so the native page is kept.
            PageViewEntry parentPage = currentPage;
            String logFrom = String.valueOf(data.get("log_from"));
            if ("hybrid".equals(logFrom)) {
                parentPage = currentHybridPage;
            } else if ("crn".equals(logFrom)) {
                parentPage = currentCrnPage;
            }

            if (parentPage != null) {
                builder.setPvid(parentPage.pvid);
                builder.setPage(parentPage.page);
            } else {
                // With no page entry, the persisted UBT_PVID is used ahead of the in-memory
                // counter, which is used only when the persisted value is -1. For example,
                // persisted 7 and in-memory 9 give pvid 7.
                int recoverPvId = AgentConfig.getInstance().getInt("UBT_PVID", -1);
                builder.setPvid(Long.valueOf(recoverPvId == -1 ? pvid.get() : recoverPvId));
                builder.setPage(prevPageId);
            }
            builder.setType(type);
            builder.setLocalCode(localcode);
            builder.setValue(value);
            // Actions are marked non-realtime whatever priority the config returns.
            builder.setRealtime(0);

            List<KeyValue> protoDatas = new ArrayList<KeyValue>();
            for (String key : data.keySet()) {
                // Each value is turned into a string by JsonUtil.toStr before it becomes a
                // KeyValue.
                protoDatas.add(new KeyValue(key, JsonUtil.toStr(data.get(key))));
            }
            builder.setData(protoDatas);

            List<ActionEntry> actions = new ArrayList<ActionEntry>();
            actions.add(builder.build());

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setActions(actions)
                    .build();

            Message2 message = new Message2("m_action", "3", priority, timestamp, batch);
            dispatchEntity(message, true);

            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke sendEvent.");
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public void sendMetric(String name, Number value, Map<String, ? extends Object> metricData) {
        // The config's m_metric priority is used, with 3 as the default.
        sendMetric(name, value, metricData, AgentConfig.getInstance().getPriority("m_metric", (short) 3));
    }

    @Override
    public void sendMetric(String name, Number value, Map<String, ? extends Object> metricData, short priority) {
        try {
            if (name == null || value == null || name.trim().length() < 1) {
                Logger.error("UBTMobileAgent", "无效参数:name,value为空.Ignore sendMetric event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return;
            }

            if (!allowEvent("m_metric")) {
                Logger.warn("UBTMobileAgent", "lose sendMetric data, Metric key is:" + name);
                return;
            }

            // A priority below 1 is replaced by the config default for m_metric. Only 99 turns on
            // the realtime flag, which adds the session id and the next session sequence.
            priority = resolvePriority("m_metric", priority);
            int sid = priority == 99 ? 1 : 0;

            Map<String, Object> data = metricData == null ? new HashMap<String, Object>() : new HashMap<String, Object>(metricData);
            long timestamp = System.currentTimeMillis();

            MetricEntry.MetricBuilder builder = new MetricEntry.MetricBuilder();
            builder.setTimestamp(Long.valueOf(timestamp));

            PageViewEntry parentPage = currentPage;
            String logFrom = String.valueOf(data.get("log_from"));
            if ("hybrid".equals(logFrom)) {
                parentPage = currentHybridPage;
            } else if ("crn".equals(logFrom)) {
                parentPage = currentCrnPage;
            }

            if (parentPage != null) {
                builder.setPvid(parentPage.pvid);
                builder.setPage(parentPage.page);
            } else {
                int recoverPvId = AgentConfig.getInstance().getInt("UBT_PVID", -1);
                builder.setPvid(Long.valueOf(recoverPvId == -1 ? pvid.get() : recoverPvId));
                builder.setPage(prevPageId);
            }
            builder.setName(name);
            builder.setValue(Double.valueOf(value.doubleValue()));
            builder.setRealtime(sid);
            if (sid == 1) {
                builder.setSessionId(SessionInfo.getSessionId());
                builder.setSequence(Long.valueOf(SessionInfo.nextSequence()));
            }

            List<KeyValue> protoDatas = new ArrayList<KeyValue>();
            for (String key : data.keySet()) {
                protoDatas.add(new KeyValue(key, JsonUtil.toStr(data.get(key))));
            }
            builder.setData(protoDatas);

            List<MetricEntry> metrics = new ArrayList<MetricEntry>();
            metrics.add(builder.build());
            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setMetrics(metrics)
                    .build();

            Message2 message = new Message2("m_metric", "3", priority, timestamp, batch);

            dispatchEntity(message, true);

            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke sendMetric." + "name:" + name + " value:" + value + " priority:" + priority);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public void trackMonitor(String type, Number value, Map<String, ? extends Object> metricData) {
        try {
            if (type == null || value == null || type.trim().length() < 1) {
                Logger.error("UBTMobileAgent", "无效参数:name,value为空.Ignore trackMonitor event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return;
            }

            if (!allowEvent("m_monitor")) {
                Logger.warn("UBTMobileAgent", "lose trackMonitor data, Monitor key is:" + type);
                return;
            }

            // The default priority is 99, which sends monitors down the realtime path in
            // routeEntity.
            short priority = AgentConfig.getInstance().getPriority("m_monitor", (short) 99);

            Map<String, Object> data = metricData == null ? new HashMap<String, Object>() : new HashMap<String, Object>(metricData);
            long timestamp = System.currentTimeMillis();

            MonitorEntry.MonitorBuilder builder = new MonitorEntry.MonitorBuilder();
            builder.setTimestamp(Long.valueOf(timestamp));
            // Monitors always carry a sequence and session id and are always marked realtime,
            // whatever their priority.
            builder.setSequence(Long.valueOf(SessionInfo.nextSequence()));
            builder.setSessionId(SessionInfo.getSessionId());
            PageViewEntry parentPage = currentPage;
            String logFrom = String.valueOf(data.get("log_from"));
            if ("hybrid".equals(logFrom)) {
                parentPage = currentHybridPage;
            } else if ("crn".equals(logFrom)) {
                parentPage = currentCrnPage;
            }

            if (parentPage != null) {
                builder.setPvid(parentPage.pvid);
                builder.setPage(parentPage.page);
            } else {
                int recoverPvId = AgentConfig.getInstance().getInt("UBT_PVID", -1);
                builder.setPvid(Long.valueOf(recoverPvId == -1 ? pvid.get() : recoverPvId));
                builder.setPage(prevPageId);
            }

            builder.setName(type);
            builder.setValue(Double.valueOf(value.doubleValue()));
            builder.setRealtime(1);
            List<KeyValue> protoDatas = new ArrayList<KeyValue>();

            for (String key : data.keySet()) {
                protoDatas.add(new KeyValue(key, JsonUtil.toStr(data.get(key))));
            }
            builder.setData(protoDatas);

            List<MonitorEntry> metrics = new ArrayList<MonitorEntry>();
            metrics.add(builder.build());

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setMonitors(metrics)
                    .build();

            Message2 message = new Message2("m_monitor", "1", priority, timestamp, batch);

            dispatchEntity(message, true);

            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke trackMonitor." + " name:" + type + " value:" + value);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    private TraceEntry.TraceBuilder buildTrace(String key, Object message, short priority) {
        // Returns null when the key is blank or the throttle refuses; otherwise the builder, with
        // page context and flattened data but not yet built.
        TraceEntry.TraceBuilder builder = new TraceEntry.TraceBuilder();
        try {
            if (key == null || key.trim().length() < 1) {
                Logger.error("UBTMobileAgent", "无效参数:key为空.Ignore trace event.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return null;
            }

            if (!allowEvent("m_trace")) {
                Logger.warn("UBTMobileAgent", "lose trace data, trace key is:" + key);
                return null;
            }

            // message may be any object; JsonUtil flattens it into string pairs, and log_from is
            // read from that result.
            Map<String, String> data = JsonUtil.toStringMap(message);
            // The resolved priority only sets the realtime flag here; the Message2 later gets the
            // priority the caller passed in.
            priority = resolvePriority("m_trace", priority);
            int sid = priority == 99 ? 1 : 0;
            long timestamp = System.currentTimeMillis();

            PageViewEntry parentPage = currentPage;
            // The data map is already flattened to strings, so log_from is read with
            // JsonUtil.getString.
            String logFrom = JsonUtil.getString(data, "log_from");
            if ("hybrid".equals(logFrom)) {
                parentPage = currentHybridPage;
            } else if ("crn".equals(logFrom)) {
                parentPage = currentCrnPage;
            }

            if (parentPage != null) {
                builder.setPvid(parentPage.pvid);
                builder.setPage(parentPage.page);
            } else {
                int recoverPvId = AgentConfig.getInstance().getInt("UBT_PVID", -1);
                builder.setPvid(Long.valueOf(recoverPvId == -1 ? pvid.get() : recoverPvId));
                builder.setPage(prevPageId);
            }

            builder.setTimestamp(Long.valueOf(timestamp));
            builder.setKey(key);
            builder.setRealtime(sid);
            if (sid == 1) {
                builder.setSessionId(SessionInfo.getSessionId());
                builder.setSequence(Long.valueOf(SessionInfo.nextSequence()));
            }

            List<KeyValue> protoDatas = new ArrayList<KeyValue>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                protoDatas.add(new KeyValue(entry.getKey(), entry.getValue()));
            }

            builder.setData(protoDatas);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }

        return builder;
    }

    @Override
    public void trace(String key, Object message) {
        // The config's m_trace priority is used, with 6 as the default.
        trace(key, message, AgentConfig.getInstance().getPriority("m_trace", (short) 6));
    }

    @Override
    public void trace(String key, Object message, short priority) {
        try {
            // A null builder, meaning the trace was refused, is dropped quietly by sendTrace.
            sendTrace(buildTrace(key, message, priority), priority);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    private void sendTrace(TraceEntry.TraceBuilder traceBuilder, short priority) {
        if (traceBuilder == null) {
            return;
        }

        try {
            List<TraceEntry> traces = new ArrayList<TraceEntry>();
            traces.add(traceBuilder.build());

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setTraces(traces)
                    .build();

            // createTime is the trace's own timestamp, so a trace sent late from the pending list
            // keeps its original time.
            Message2 eventMessage = new Message2("m_trace", "3", priority, traceBuilder.timestamp.longValue(), batch);

            dispatchEntity(eventMessage, true);
            Logger.verbose("UBTMobileAgent", android.os.Process.myPid() + " invoke trace.");

        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public void trace(String key, Object message, Map<String, String> options) {
        try {
            String specifyValue = "";
            short pri = AgentConfig.getInstance().getPriority("m_trace", (short) 6);
            if (options == null || options.isEmpty()) {
                this.trace(key, message, pri);
            } else {
                // A missing or empty PVSpecify value falls back to a plain trace.
                specifyValue = options.get("PVSpecify");
                if (specifyValue == null || specifyValue.length() < 1) {
                    this.trace(key, message, pri);
                } else {
                    // Built now, so the timestamp, the throttle check and the fallback page
                    // reflect the moment of the call, even if sending waits for the page view.
                    TraceEntry.TraceBuilder traceBuilder = buildTrace(key, message, pri);
                    if (traceBuilder == null) { //trace was rejected
                        return;
                    }

                    PageViewEntry.PageViewBuilder pvBuilder = null;
                    // Cached builders are scanned one by one to find the key.
                    for (Map.Entry<String, PageViewEntry.PageViewBuilder> entry : this.pageViewCache.entrySet()) {
                        if (specifyValue.equals(entry.getKey())) {
                            pvBuilder = entry.getValue();
                            break;
                        }
                    }

                    // The page is already known, so its pvid and page replace the fallback ones
                    // and the trace goes out at once.
                    if (pvBuilder != null) {
                        traceBuilder.setPage(pvBuilder.page);
                        traceBuilder.setPvid(pvBuilder.pvid);
                        this.sendTrace(traceBuilder, pri);
                    } else {
                        PendingTrace pendingTrace = new PendingTrace(specifyValue, traceBuilder, pri);
                        // A full list is emptied first: with 10 waiting, all 10 are sent with the
                        // page they were built with, and the new trace becomes the only one
                        // pending.
                        if (this.pendingTraces.size() >= 10) {
                            flushPendingTraces();
                        }
                        this.pendingTraces.add(pendingTrace);
                    }
                }
            }

            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke trace, specifyValue is:" + specifyValue);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public TraceCode traceWithCode(String key) {
        try {
            short pri = AgentConfig.getInstance().getPriority("m_trace", (short) 6);
            // The TraceCode gets the key and the default trace priority; any throwable returns
            // null instead.
            return new TraceCode(key, pri);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
            return null;
        }
    }

    private short resolvePriority(String type, short priority) {
        // For example, (short) 0 becomes the config default for the type, and 5 stays 5.
        if (priority < 1) {
            return AgentConfig.getInstance().getDefaultPriority(type);
        } else {
            return priority;
        }
    }

    @Override
    public void setGlobalVars(Map<String, Object> dicGlobalVars) {
        try {
            // Entries are merged: an existing key is overwritten, null or empty keys are skipped,
            // and nothing is ever removed.
            if (dicGlobalVars != null && !dicGlobalVars.isEmpty()) {
                Iterator<Map.Entry<String, Object>> it = dicGlobalVars.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        globalVars.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public int createPageviewIdentify() {
        // Each call returns a new number; pvid and the page views are left unchanged.
        return pageviewCounter.incrementAndGet();
    }

    private PageViewEntry.PageViewBuilder buildPageView(String pageId, Map<String, Object> info) {
        PageViewEntry.PageViewBuilder pvBuilder = new PageViewEntry.PageViewBuilder();
        try {
            // Returns null when the page id is blank, when called outside the main process, or
            // when the throttle refuses.
            if (pageId == null || pageId.trim().length() < 1) {
                Logger.error("UBTMobileAgent", "pageID为空,忽略 m_pv");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return null;
            }

            if (!isMainProcess()) {
                Logger.warn("UBTMobileAgent", "pageView只能主进程进行调用...");
                return null;
            }

            if (!allowEvent("m_pv")) {
                return null;
            }

            DispatchConfig.onPageStart(pageId);

            // A native page ends hybrid mode, so getCurrentPage reports the native page again.
            inHybridPage.compareAndSet(true, false);

            // This must come before the pvid increment and the currentPage swap. The duration
            // metric for the old page goes through sendMetric while currentPage still points at
            // the old page, so it is tagged with the old pvid.
            endLastPageView();

            Map<String, Object> pageLoad = info == null ? new HashMap<String, Object>() : new HashMap<String, Object>(info);

            // For example, pvid 4 becomes 5, with prevPvid 4 and prevPage set to the page id seen
            // last.
            int beforePvId = pvid.get();

            pvBuilder.setTimestamp(Long.valueOf(System.currentTimeMillis()));
            pvBuilder.setPage(pageId);
            pvBuilder.setPvid(Long.valueOf(pvid.incrementAndGet()));
            pvBuilder.setPrevPvid(Long.valueOf(beforePvId));
            pvBuilder.setPrevPage(this.prevPageId);
            pvBuilder.setRealtime(0);
            pvBuilder.setDuration(0L);
            List<KeyValue> protoDatas = new ArrayList<KeyValue>();
            for (String key : pageLoad.keySet()) {
                protoDatas.add(new KeyValue(key, JsonUtil.toStr(pageLoad.get(key))));
            }
            pvBuilder.setData(protoDatas);

            // The log_from value decides which current page slot the new entry fills.
            String parentPageType = String.valueOf(pageLoad.get("log_from"));
            if ("hybrid".equals(parentPageType)) {
                this.currentHybridPage = pvBuilder.build();
            } else if ("crn".equals(parentPageType)) {
                this.currentCrnPage = pvBuilder.build();
            } else {
                this.currentPage = pvBuilder.build();
            }
            Logger.verbose("UBTMobileAgent", android.os.Process.myPid() + " invoke genPVBuilder. pageID is:" + pageId);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
        return pvBuilder;
    }

    @Override
    public int startPageView(String pageId) {
        return this.startPageView(pageId, null);
    }

    @Override
    public int startPageView(String pageId, Map<String, Object> info) {
        try {
            PageViewEntry.PageViewBuilder pvBuilder = buildPageView(pageId, info);
            if (pvBuilder != null) {
                // The page's own timestamp becomes the message createTime.
                this.sendPageView(pvBuilder, pageId, pvBuilder.timestamp.longValue());
                Logger.verbose("UBTMobileAgent", android.os.Process.myPid() + " invoke pageView.");
            }
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
        // The current counter is returned even when the page view was refused, so a refused call
        // returns the earlier pvid.
        return this.pvid.get();
    }

    @Override
    public int startPageView(String pageId, Map<String, Object> info, Map<String, String> options) {
        try {
            if (options == null || options.isEmpty()) {
                this.startPageView(pageId, info);
            } else {
                String specifyValue = options.get("PVSpecify");
                if (specifyValue == null || specifyValue.length() < 1) {
                    this.startPageView(pageId, info);
                } else {
                    PageViewEntry.PageViewBuilder pvBuilder = buildPageView(pageId, info);
                    if (pvBuilder != null) {
                        // Cached before sending, so later traces with this key can attach to the
                        // page directly.
                        this.pageViewCache.put(specifyValue, pvBuilder);
                        this.sendPageView(pvBuilder, pageId, pvBuilder.timestamp.longValue());
                        // Pending traces with this key get this page; other pending traces older
                        // than five seconds are sent as they are.
                        this.flushSpecifiedTraces(specifyValue, pvBuilder);
                        Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke pageView, specifyValue is:" + specifyValue);
                    } else {
                        Logger.debug("UBTMobileAgent", "genPVBuilder is null, so discard this pv, specifyValue is:" + specifyValue);
                    }
                }
            }
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
        return this.pvid.get();
    }

    private void flushSpecifiedTraces(String specifyValue, PageViewEntry.PageViewBuilder pvBuilder) {
        try {
            long currTime = System.currentTimeMillis();
            Iterator<PendingTrace> it = this.pendingTraces.iterator();
            while (it.hasNext()) {
                PendingTrace pendingTrace = it.next();
                TraceEntry.TraceBuilder traceBuilder = pendingTrace.getTraceBuilder();
                // Traces that match the key take the page's pvid and page and are sent at once.
                if (specifyValue.equals(pendingTrace.getSpecifyValue())) {
                    traceBuilder.setPage(pvBuilder.page);
                    traceBuilder.setPvid(pvBuilder.pvid);
                    this.sendTrace(traceBuilder, pendingTrace.getPriority());
                    // Removal goes through the iterator, which avoids a
                    // ConcurrentModificationException while the list is being walked.
                    it.remove();
                } else if ((currTime - traceBuilder.timestamp) > 5 * 1000) {
                    this.sendTrace(traceBuilder, pendingTrace.getPriority());
                    it.remove();
                }
            }
        } catch (Throwable t) {
            Logger.error("UBTMobileAgent", t.getMessage());
        }
    }

    private void flushPendingTraces() {
        // Every pending trace is sent in insertion order with the page it already holds, and the
        // list ends up empty.
        Iterator<PendingTrace> it = this.pendingTraces.iterator();
        while (it.hasNext()) {
            PendingTrace pendingTrace = it.next();
            this.sendTrace(pendingTrace.getTraceBuilder(), pendingTrace.getPriority());
            it.remove();
        }
    }

    @Override
    @Deprecated
    public void appendCurrentPVAttributes(Map<String, Object> attributes) {
        try {
            if (attributes == null || attributes.isEmpty()) {
                return;
            }
            // Attributes pile up until the next endLastPageView consumes them.
            pageAttributes.putAll(attributes);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    private void sendPageView(PageViewEntry.PageViewBuilder pvBuilder, String pageId, long seq) {
        if (pvBuilder == null) {
            return;
        }

        try {
            List<PageViewEntry> pageviews = new ArrayList<PageViewEntry>();
            pageviews.add(pvBuilder.build());

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder().setPageViews(pageviews).build();

            // The batch pushed onto pvStack already carries the common event; dispatchEntity
            // builds a fresh one from the same state.
            batch = attachCommonInfo(batch, true, this.vid);
            // Updated only after buildPageView has used the old value as prevPage.
            this.prevPageId = pageId;

            pvStack.push(batch);

            // The config's m_pv priority is used, with 10 as the default.
            short priority = AgentConfig.getInstance().getPriority("m_pv", (short) 10);

            Message2 eventMessage = new Message2("m_pv", "2", priority, seq, batch);

            dispatchEntity(eventMessage, true);
            // Persisted after dispatch, so getPvid in other processes and the pvid fallbacks read
            // this id.
            AgentConfig.getInstance().putValue("UBT_PVID", String.valueOf(pvid.get()));
        } catch (Throwable t) {
            Logger.error("UBTMobileAgent", t.getMessage());
        }
    }

    @Override
    public void initDeltaMetric(String name, double initValue) {
        // A non-empty name is required. Math.abs(x) > Double.MAX_VALUE holds only for an infinity,
        // since no finite double exceeds MAX_VALUE.
        try {
            //name\initValue 不为空，且在double范围
            if (TextUtils.isEmpty(name) || Math.abs(initValue) > Double.MAX_VALUE) {
                Logger.error("UBTMobileAgent", "metricName为空或者initValue值溢出,忽略 initDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return;
            }

            // Only sets the baseline; the returned value is ignored and nothing is sent.
            DeltaMetric.update(name, initValue);
            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke initDeltaMetric.");
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public void sendDeltaMetric(String name, double curValue, Map<String, String> metaData) {
        try {
            if (TextUtils.isEmpty(name) || Math.abs(curValue) > Double.MAX_VALUE) {
                Logger.error("UBTMobileAgent", "metricName为空或者curValue值溢出,忽略 sendDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return;
            }
            if (!allowEvent("m_metric")) {
                return;
            }
            // update returns the value to report for this reading, and it is checked again for
            // infinity.
            double value = DeltaMetric.update(name, curValue);
            if (Math.abs(value) > Double.MAX_VALUE) {
                Logger.error("UBTMobileAgent", "sendDeltaMetric deltaValue值溢出,忽略 sendDeltaMetric");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return;
            }
            // Goes through dispatchMetric, so the m_metric default priority applies, and sid,
            // pvid, page and vid found in metaData can replace the current page context.
            dispatchMetric(name, value, metaData);
            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke sendDeltaMetric.");
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public void appTerminated() {
        try {
            // Pending traces go first, with whatever page they hold, so none stay in memory.
            flushPendingTraces();

            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke appTerminated.");

            MetricSampler.getInstance().stop();

            // The last page's duration metric is dispatched before the local queue is drained.
            endLastPageView();

            List<Message2> localDatas = new ArrayList<Message2>();
            // Everything in LocalQueue is drained, converted into batch messages and saved to
            // storage.
            LocalQueue.getInstance().drainAll(localDatas);

            //批量转换
            List<Message2> messages = BatchConverter.convert(localDatas);
            QueueStorageService.getInstance().saveBatch(messages);

            //MainProcess needs to do the following
            if (isMainProcess()) {
                //save lastActionTime
                saveLastActionTime();

                // record session
                SessionStore.save(appId, sessionId.get(), clientCode, pvid.get(), prevPageId, vid, metaData);

                // Main process only: after the last action time and the session snapshot are
                // saved, monitors are flushed, storage is closed, session info is persisted and
                // the receiver is unregistered.
                AppMonitor.getInstance().flush();

                QueueStorageService.getInstance().close();

                SessionInfo.persist();

                //注销网络监听
                AgentConfig.getInstance().getContext().unregisterReceiver(networkReceiver);
            }

            // Lifecycle termination runs last, after any persistence above.
            AgentLifecycle.getInstance().terminate();

        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    private void saveLastActionTime() {
        // Stored through AgentConfig under the same key that setupAgent reads at the next launch.
        Map<String, String> sysConfig = new HashMap<>(8);
        sysConfig.put("UBT_LAST_ACTIONTIME", String.valueOf(lastActionTime));
        AgentConfig.getInstance().putValues(sysConfig);
    }

    private void endLastPageView() {
        try {
            // If no native page has been sent, there is no duration to report.
            if (pvStack.isEmpty()) {
                return;
            }

            long now = System.currentTimeMillis();

            // Popping means each page reports its duration at most once.
            EventBatchContainer.EventBatch batch = pvStack.pop();

            if (batch.pageViews.size() >= 1) {
                Map<String, String> pageLoad = new HashMap<>();
                EventBatchContainer.EventBatch.EventBatchBuilder builder = new EventBatchContainer.EventBatch.EventBatchBuilder(batch);
                PageViewEntry pageEntry = builder.pageViews.get(0);

                pageLoad.put("pagecode", pageEntry.page);
                // For example, a page stamped 10000 and ended at 13500 reports 3500 ms.
                long duration = now - pageEntry.timestamp;

                // Attributes are flattened to strings and merged over the "pagecode" entry, so an
                // attribute with that key replaces it.
                if (pageAttributes.size() > 0) {
                    pageLoad.putAll(JsonUtil.toStringMap(pageAttributes));
                    pageAttributes.clear();
                }
                // Sent through sendMetric, so it passes the throttle and uses the default metric
                // priority.
                sendMetric("fx.ubt.mobile.pv.duration", Long.valueOf(duration), pageLoad);
            }
        } catch (Throwable t) {
            Logger.error("UBTMobileAgent", t.getMessage());
        }
    }

    /**
     * Used for data-loss reports. It skips allowEvent, so a report about a refused event is never
     * refused or counted in turn.
     */
    private void sendMonitorMetric(String name, double value, Map<String, String> pageLoad) {
        try {
            if (name == null || name.trim().length() < 1) {
                Logger.error("UBTMobileAgent", "无效参数:name为空.Ignore sendMonitorMetric event.");
                return;
            }

            dispatchMetric(name, value, pageLoad);
            Logger.verbose("UBTMobileAgent", android.os.Process.myPid() + " invoke sendMonitorMetric.");
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    private void dispatchMetric(String name, double value, Map<String, String> pageLoad) {
        // Both branches send with the config's m_metric priority, default 3.
        short metricPolicy = AgentConfig.getInstance().getPriority("m_metric", (short) 3);
        long timestamp = System.currentTimeMillis();

        // Missing context uses the agent's current page; complete context, meaning sid, pvid, page
        // and vid are all present, uses the values carried in the data.
        if (this.isMissingPageParams(pageLoad)) {
            PageViewEntry parentPage = currentPage;
            if (pageLoad != null && !pageLoad.isEmpty()) {
                // log_from picks the hybrid or CRN page, just as in sendMetric.
                String logFrom = String.valueOf(pageLoad.get("log_from"));

                if ("hybrid".equals(logFrom)) {
                    parentPage = currentHybridPage;
                } else if ("crn".equals(logFrom)) {
                    parentPage = currentCrnPage;
                }
            }

            MetricEntry metricEntry;
            if (parentPage != null) {
                metricEntry = buildMetric(parentPage.pvid.longValue(), parentPage.page, name, value, pageLoad);
            } else {
                // Same fallback as the other builders: the persisted UBT_PVID when it is not -1,
                // otherwise the in-memory counter.
                long recoverPvId = AgentConfig.getInstance().getInt("UBT_PVID", -1);
                metricEntry = buildMetric(recoverPvId == -1 ? pvid.get() : recoverPvId, prevPageId, name, value, pageLoad);
            }

            MetricEntry.MetricBuilder metricBuilder = new MetricEntry.MetricBuilder(metricEntry);
            metricEntry = metricBuilder.build();

            List<MetricEntry> metrics = new ArrayList<MetricEntry>();
            metrics.add(metricEntry);

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setMetrics(metrics)
                    .build();

            Message2 eventMessage = new Message2("m_metric", "3", metricPolicy, timestamp, batch);
            dispatchEntity(eventMessage, true);
        } else {
            //使用数据自带的 sid、pvid、page、vid
            int pvid = (TextUtils.isEmpty(pageLoad.get("pvid")) ? -1 : Integer.parseInt(pageLoad.get("pvid")));
            // Each of sid, pvid, page and vid is known to be non-empty here. pvid and sid are
            // parsed as int, so a non-numeric value throws, and the calling method catches it. For
            // example, sid "3", pvid "7", page "p", vid "v" give pvid 7, session 3 and vid v.
            String pvcode = TextUtils.isEmpty(pageLoad.get("page")) ? "-1" : pageLoad.get("page");
            String vid = TextUtils.isEmpty(pageLoad.get("vid")) ? "-1" : pageLoad.get("vid");
            int sid = (TextUtils.isEmpty(pageLoad.get("sid")) ? -1 : Integer.parseInt(pageLoad.get("sid")));

            MetricEntry metricEntry = buildMetric(pvid, pvcode, name, value, pageLoad);

            MetricEntry.MetricBuilder metricBuilder = new MetricEntry.MetricBuilder(metricEntry);
            metricEntry = metricBuilder.setSessionId((long) sid).build();

            List<MetricEntry> metrics = new ArrayList<MetricEntry>();
            metrics.add(metricEntry);

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setMetrics(metrics)
                    .build();

            Message2 eventMessage = new Message2("m_metric", "3", metricPolicy, timestamp, batch);
            // Sent without global vars and with the vid taken from the data.
            dispatchEntityWithKey(eventMessage, false, vid);
        }
    }

    private MetricEntry buildMetric(long pvid, String pvcode, String name, double value, Map<String, String> info) {
        // Values are copied as they are, the timestamp is the current time and the entry is
        // non-realtime; callers set the session id if they need one.
        Map<String, String> metricData = info == null ? new HashMap<String, String>() : new HashMap<String, String>(info);

        MetricEntry.MetricBuilder metricBuilder = new MetricEntry.MetricBuilder();
        metricBuilder.setTimestamp(Long.valueOf(System.currentTimeMillis()));
        metricBuilder.setPvid(pvid);
        metricBuilder.setPage(pvcode);
        metricBuilder.setName(name);
        metricBuilder.setValue(Double.valueOf(value));
        metricBuilder.setRealtime(0);

        List<KeyValue> protoDatas = new ArrayList<KeyValue>();
        for (String key : metricData.keySet()) {
            protoDatas.add(new KeyValue(key, metricData.get(key)));
        }
        metricBuilder.setData(protoDatas);

        return metricBuilder.build();
    }

    private boolean isMissingPageParams(Map<String, String> pageLoad) {
        if (pageLoad == null || pageLoad.isEmpty()) {
            return true;
        }

        // Context counts as complete only when all four keys hold non-empty values.
        boolean missing = TextUtils.isEmpty(pageLoad.get("sid")) ||
                TextUtils.isEmpty(pageLoad.get("pvid")) ||
                TextUtils.isEmpty(pageLoad.get("page")) ||
                TextUtils.isEmpty(pageLoad.get("vid"));

        return missing;
    }

    public int getPvid() {
        // Other processes never increment their own counter for native pages, so they read the id
        // that was last persisted.
        return isMainProcess() ? pvid.get() : AgentConfig.getInstance().getInt("UBT_PVID", -1);
    }

    public String getPrevPageId() {
        return prevPageId;
    }

    @Override
    public Map<String, String> getCurrentPage() {
        // Returns a new map each call; the pvid entry is the in-memory counter even outside the
        // main process.
        Map<String, String> current = new HashMap<>();
        try {
            current.put("clientcode", clientCode);
            current.put("vid", vid);
            current.put("sid", String.valueOf(SessionInfo.getSessionId()));
            current.put("pvid", String.valueOf(pvid.get()));

            String pageId = "";
            String prevPageId = "";
            // The CRN page is used only when both flags are set, so inCrnPage alone is ignored.
            if (inHybridPage.get()) {
                if (inCrnPage.get()) {
                    if (currentCrnPage != null) {
                        pageId = currentCrnPage.page;
                        prevPageId = currentCrnPage.prevPage;
                    }
                } else {
                    if (currentHybridPage != null) {
                        pageId = currentHybridPage.page;
                        prevPageId = currentHybridPage.prevPage;
                    }
                }
            } else {
                if (currentPage != null) {
                    pageId = currentPage.page;
                    prevPageId = currentPage.prevPage;
                }
            }

            current.put("page", pageId);
            // String.valueOf on an AtomicBoolean gives "true" or "false".
            current.put("hybrid", String.valueOf(inHybridPage));
            current.put("prevpage", prevPageId);
        } catch (Throwable t) {
            Logger.error("UBTMobileAgent", t.getMessage());
        }
        return current;
    }

    @Override
    public String startHybridPage(String pageid) {
        Map<String, Object> hybridMap = new HashMap<>();

        // Enters hybrid mode and leaves CRN mode.
        this.inHybridPage.compareAndSet(false, true);
        this.inCrnPage.compareAndSet(true, false);

        hybridMap.put("ver", "1.0");
        hybridMap.put("vid", this.vid);
        // Every hybrid page start refreshes the session id and returns the new value.
        hybridMap.put("sid", String.valueOf(SessionInfo.refreshSessionId()));
        hybridMap.put("ppi", this.prevPageId);
        // ppv comes from getPvid, which outside the main process is the persisted id, and the new
        // pvid from the in-memory counter. For example, 5 gives ppv "5" and pvid "6".
        int beforePvId = this.getPvid();
        hybridMap.put("ppv", String.valueOf(beforePvId));
        hybridMap.put("pvid", String.valueOf(this.pvid.incrementAndGet()));
        hybridMap.put("seq", String.valueOf(SessionInfo.getSequence()));

        PageViewEntry.PageViewBuilder pvBuilder = new PageViewEntry.PageViewBuilder();
        pvBuilder.setPage(pageid);
        pvBuilder.setPvid(Long.valueOf(pvid.get()));
        pvBuilder.setPrevPvid(Long.valueOf(beforePvId));
        pvBuilder.setPrevPage(this.prevPageId);
        // Nothing is sent here: only the current hybrid page, prevPageId and the persisted
        // UBT_PVID change.
        this.currentHybridPage = pvBuilder.build();

        //save pageId to prevPageId
        this.prevPageId = pageid;

        AgentConfig.getInstance().putValue("UBT_PVID", String.valueOf(pvid.get()));
        Logger.verbose("UBTMobileAgent", "Start Hybrid Page Json:" + JSON.toJSONString(hybridMap) + "\n");
        return JSON.toJSONString(hybridMap);
    }

    @Override
    public void wrapReactJSException(Map rnData) {
        String errorName = "";
        try {
            // Null or empty input is logged and ignored.
            if (rnData == null || rnData.isEmpty()) {
                Logger.warn("UBTMobileAgent", "wrapReactJSException rnData is null, will ignore.");
                return;
            }

            Map<String, Object> data = new HashMap<String, Object>(rnData);
            String lineNumber = "";
            String columnNumber = "";
            String fileName = "";

            errorName = JsonUtil.toStr(data.get("message"));
            StringBuilder intactStack = new StringBuilder();

            // The stack is read as a JSON array of frames; the first frame supplies the line,
            // column and file.
            String stackStr = JsonUtil.toStr(data.get("stack"));
            JSONArray jsonStack = JSONObject.parseArray(stackStr);
            if (jsonStack != null) {
                if (jsonStack.size() >= 1) {
                    JSONObject topStack = (JSONObject) jsonStack.get(0);
                    lineNumber = StringUtil.nullToEmpty(topStack.getString("lineNumber"));
                    columnNumber = StringUtil.nullToEmpty(topStack.getString("column"));
                    fileName = StringUtil.nullToEmpty(topStack.getString("file"));
                }

                // Each frame becomes one "method @file :line :column" line ending in CRLF.
                for (int i = 0; i < jsonStack.size(); i++) {
                    JSONObject stack = (JSONObject) jsonStack.get(i);
                    intactStack.append(String.format("%s @%s :%d :%d", stack.getString("methodName"), stack.getString("file"),
                            stack.getIntValue("lineNumber"), stack.getIntValue("column")));
                    intactStack.append("\r\n");
                }
            }

            // Shaped like a JS SDK payload for sendHybridData: category "crn" selects the CRN
            // page, and priority "0" becomes the m_hybrid default through resolvePriority.
            Map<String, String> error = new HashMap(5);
            error.put("category", "crn");
            error.put("dataType", "error");
            error.put("priority", "0");

            List<Object> header = new ArrayList(12);
            // The header becomes "c". sendHybridData reads its entries 0 (page) and 3 (pvid), then
            // overwrites 1, 2 and 3.
            header.add(currentCrnPage == null ? prevPageId : currentCrnPage.page);
            header.add(vid);
            header.add("");
            header.add(getPvid());
            header.add("");
            header.add("");
            header.add("");
            header.add("2.8.3");
            header.add("");
            header.add("CRN");

            error.put("c", JSON.toJSONString(header));

            // "d" gets 13 entries, the last being the rnData keys other than message, stack and
            // type.
            List<Object> ewbati = new ArrayList(5 + 13);
            ewbati.add("9");
            ewbati.add(errorName);
            ewbati.add(lineNumber);
            ewbati.add(fileName);
            ewbati.add("Crn-error");
            ewbati.add("");
            ewbati.add(System.currentTimeMillis());
            ewbati.add("1");
            ewbati.add("0");
            ewbati.add(JsonUtil.toStr(data.get("type")));
            ewbati.add(columnNumber);
            ewbati.add(intactStack.toString());

            Map<String, Object> metaDatas = new HashMap<>(rnData);
            metaDatas.remove("message");
            metaDatas.remove("stack");
            metaDatas.remove("type");
            ewbati.add(metaDatas);

            error.put("d", JSON.toJSONString(ewbati));
            // The status returned by trackJSLog is not checked.
            this.trackJSLog("ubt_js_sdk", error);
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
        Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke wrapReactJSException, errorName is:" + errorName);
    }

    private boolean sendHybridData(String code, Map contents) {
        try {
            // Any hybrid payload switches getCurrentPage into hybrid mode.
            this.inHybridPage.compareAndSet(false, true);
            Map<String, Object> hybridMap = contents == null ? new HashMap<String, Object>() : new HashMap<String, Object>(contents);
            // The persisted UBT_PVID is used first; when it is -1, the in-memory counter replaces
            // it further down.
            int beforePvId = AgentConfig.getInstance().getInt("UBT_PVID", -1);
            String priorityStr = JsonUtil.toStr(hybridMap.get("priority"));
            short priority = 4;
            if (!"".equals(priorityStr)) {
                // The priority is parsed as a float and rounded: "2.6" becomes 3, "99" makes the
                // entry realtime, and an empty string keeps 4. Text that does not parse throws,
                // and the method returns false.
                priority = resolvePriority("m_hybrid", (short) Math.round(Float.parseFloat(priorityStr)));
            }

            long timestamp = System.currentTimeMillis();
            int sid = (priority == 99 ? 1 : 0);

            String dataType = JsonUtil.toStr(hybridMap.get("dataType"));
            //是否为Crn
            boolean isCrn = "crn".equals(JsonUtil.toStr(hybridMap.get("category")));
            if (beforePvId == -1) {
                beforePvId = pvid.get();
            }

            String vid = this.vid;
            long sessionId = SessionInfo.getSessionId();

            HybridEntry.HybridBuilder hybridBuilder = new HybridEntry.HybridBuilder();
            hybridBuilder.setTimestamp(Long.valueOf(timestamp));
            hybridBuilder.setDataType(dataType);
            hybridBuilder.setRealtime(sid);

            // The common array holds the page code at 0 and the JS pvid at 3. If it is missing or
            // too short, an exception makes the method return false.
            JSONArray c = JSONObject.parseArray(JsonUtil.toStr(hybridMap.get("c")));
            String pvCode = c.getString(0);
            String dataJson = JsonUtil.toStr(hybridMap.get("d"));

            String jsBridgePvId = c.getString(3);
            // "uinfo" marks a new JS page. The session is refreshed, entries 1 and 2 of d are
            // rewritten with the previous native page and pvid, and a new pvid is assigned and
            // mapped from the JS one; it then becomes the current CRN or hybrid page. For example,
            // JS pvid "3" with native 8 gives 9, caches "3" to "9", and sets c[3] to "9".
            if ("uinfo".equals(dataType)) {
                sessionId = SessionInfo.refreshSessionId();

                JSONArray pageResume = JSONObject.parseArray(dataJson);
                int beforeJsPvId = this.getPvid();
                pageResume.set(1, prevPageId);
                pageResume.set(2, String.valueOf(beforeJsPvId));
                dataJson = pageResume.toJSONString();

                int newJsPvId = pvid.incrementAndGet();

                //缓存 js pvid 与新 pvid 对应关系
                pvidCache.put(jsBridgePvId, String.valueOf(newJsPvId));
                c.set(3, String.valueOf(newJsPvId));

                PageViewEntry.PageViewBuilder pvBuilder = new PageViewEntry.PageViewBuilder();
                pvBuilder.setPage(pvCode);
                pvBuilder.setPvid(Long.valueOf(newJsPvId));
                pvBuilder.setPrevPvid(Long.valueOf(beforeJsPvId));
                pvBuilder.setPrevPage(this.prevPageId);
                if (isCrn) {
                    this.inCrnPage.compareAndSet(false, true);
                    this.currentCrnPage = pvBuilder.build();
                } else {
                    this.inCrnPage.compareAndSet(true, false);
                    this.currentHybridPage = pvBuilder.build();
                }

                DispatchConfig.onPageStart(pvCode);
            } else {
                // Other payload types attach to the current CRN or hybrid page, falling back to
                // beforePvId.
                String parentPv = String.valueOf(beforePvId);
                if (isCrn) {
                    if (currentCrnPage != null) {
                        parentPv = String.valueOf(currentCrnPage.pvid);
                    }
                } else {
                    if (currentHybridPage != null) {
                        parentPv = String.valueOf(currentHybridPage.pvid);
                    }
                }

                if ("t".equals(dataType)) {
                    Map<String, Object> trace = JSON.parseObject(dataJson);
                    // For example, vid "v", session 12 and parent pvid "9" give pv "v.12.9".
                    trace.put("pv", String.format("%s.%s.%s", vid, String.valueOf(sessionId), parentPv));
                    trace.put("pi", pvCode);
                    List<Map<String, Object>> traces = new ArrayList<>();
                    traces.add(trace);
                    dataJson = JSONObject.toJSONString(traces);
                } else if ("restiming".equals(dataType)) {
                    // A resource timing object is wrapped in a one-element array, like a trace.
                    JSONObject rt = JSON.parseObject(dataJson);
                    List<JSONObject> rts = new ArrayList<>();
                    rts.add(rt);
                    dataJson = JSONObject.toJSONString(rts);
                }

                // A JS pvid seen in an earlier "uinfo" payload reports its mapped native id;
                // otherwise the parent id is used.
                String cachedPv = getCachedValue(jsBridgePvId);
                if (!"".equals(cachedPv)) {
                    c.set(3, cachedPv);
                } else {
                    c.set(3, parentPv);
                }
            }

            // The common array always carries the native vid and session id.
            c.set(1, vid);
            c.set(2, String.valueOf(sessionId));

            hybridBuilder.setCommon(c.toJSONString());

            // This local pvid hides the field; the counter is reached as this.pvid below.
            long pvid = beforePvId;
            if (isCrn) {
                if (currentCrnPage != null) {
                    pvid = currentCrnPage.pvid;
                }
            } else {
                if (currentHybridPage != null) {
                    pvid = currentHybridPage.pvid;
                }
            }

            // Realtime hybrid entries take their sequence from the separate hybrid sequence.
            if (sid == 1) {
                hybridBuilder.setSequence(Long.valueOf(SessionInfo.nextHybridSequence()));
                hybridBuilder.setSessionId(Long.valueOf(sessionId));
            }
            hybridBuilder.setPvid(Long.valueOf(pvid));
            hybridBuilder.setPage(pvCode);
            hybridBuilder.setData(dataJson);

            List<HybridEntry> hybridEntries = new ArrayList<HybridEntry>();
            hybridEntries.add(hybridBuilder.build());

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setHybrids(hybridEntries)
                    .build();

            Message2 eventMessage = new Message2("m_hybrid", "1", priority, timestamp, batch);

            // After dispatch, prevPageId becomes this payload's page and the counter is persisted
            // as UBT_PVID.
            dispatchEntity(eventMessage, true);

            //更新prevPageId
            this.prevPageId = pvCode;

            //记录pvid
            AgentConfig.getInstance().putValue("UBT_PVID", String.valueOf(this.pvid.get()));
            // true only when every step above ran without throwing.
            return true;
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
        return false;
    }

    @Override
    public Map<String, String> trackJSLog(String code, Map data) {
        Map<String, String> result = new HashMap<>(8);
        // "ubt_js_sdk" sets status to "true" or "false". "domain_lookup" returns the lookup map
        // for the "host" value, or status "fail" when that map is null or empty. Any other code
        // gets "fail".
        if ("ubt_js_sdk".equals(code)) {
            result.put("status", String.valueOf(sendHybridData(code, data)));
        } else if ("domain_lookup".equals(code)) {
            Map<String, Object> params = data == null ? new HashMap<String, Object>() : new HashMap<String, Object>(data);
            Map<String, String> lookupResult = DomainLookupTracker.getInstance().lookup((String) params.get("host"));

            if (lookupResult != null && lookupResult.size() >= 1) {
                result.putAll(lookupResult);
            } else {
                result.put("status", "fail");
            }
        } else {
            result.put("status", "fail");
        }

        Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke trackJSLog." + " code is:" + code);
        return result;
    }

    private String getCachedValue(String key) {
        String value = "";
        // An empty string means no mapping, which sendHybridData treats as a miss.
        if (key == null || key.length() < 1) {
            return value;
        }
        try {
            for (Map.Entry<String, String> entry : pvidCache.entrySet()) {
                if (key.equals(entry.getKey())) {
                    value = entry.getValue();
                    break;
                }
            }
        } catch (Throwable t) {
            Logger.error("UBTMobileAgent", t.getMessage());
        }
        return value;
    }

    public HashMap<String, Object> getCommonParams() {
        HashMap<String, Object> common = new HashMap<>();

        Object uidObj = globalVars.get("UID");
        // An absent UID gives an empty string.
        String uUID = (uidObj == null || uidObj == "") ? "" : uidObj.toString();

        common.put("vid", this.vid);
        common.put("cid", clientCode);
        common.put("uid", uUID);
        // The map object itself is stored rather than a copy, so later metadata changes show
        // through it.
        common.put("meta", metaData);

        common.put("env", environment.toString());
        common.put("debug", "1");
        common.put("appid", appId);
        common.put("desity", ScreenInfo.getDensity(AgentConfig.getInstance().getContext()));

        return common;
    }

    /**
     * Sends a malfunction event.
     */
    public void sendMalfunctionMetric(int type, String category, String message, String url, String status, int occur, Map<String, Object> metaData) {
        try {
            // Type 0 or a blank category is counted as an argument loss.
            if (type == 0 || category == null || category.trim().length() < 1) {
                Logger.error("UBTMobileAgent", "无效参数:type=0 或者 category为空.Ignore Malfunction.");
                sendMonitorMetric("fx.ubt.mobile.dataloss", MsgLoseMetric.argsCount.incrementAndGet(), MsgLoseMetric.argsTags);
                return;
            }

            if (!allowEvent("m_malfunction")) {
                Logger.warn("UBTMobileAgent", "lose sendMalfunction data, Malfunction type is:" + type);
                return;
            }

            Map<String, Object> data = metaData == null ? new HashMap<String, Object>() : new HashMap<String, Object>(metaData);
            short priority = AgentConfig.getInstance().getPriority("m_malfunction", (short) 4);
            long timestamp = System.currentTimeMillis();

            MalfunctionEntry.MalfunctionBuilder builder = new MalfunctionEntry.MalfunctionBuilder();
            builder.setTimestamp(Long.valueOf(timestamp));
            // Only the native current page is used; log_from is not consulted here.
            if (currentPage != null) {
                builder.setPvid(currentPage.pvid);
                builder.setPage(currentPage.page);
            } else {
                int recoverPvId = AgentConfig.getInstance().getInt("UBT_PVID", -1);
                builder.setPvid(recoverPvId == -1 ? Long.valueOf(pvid.get()) : Long.valueOf(recoverPvId));
                builder.setPage(prevPageId);
            }

            builder.setType(Integer.valueOf(type));
            builder.setCategory(category);
            builder.setMessage(message);
            builder.setUrl(url);
            builder.setStatus(status);
            builder.setOccur(Integer.valueOf(occur));
            // Malfunctions are always marked non-realtime.
            builder.setRealtime(Integer.valueOf(0));

            List<KeyValue> protoDatas = new ArrayList<KeyValue>();
            for (String key : data.keySet()) {
                protoDatas.add(new KeyValue(key, JsonUtil.toStr(data.get(key))));
            }
            builder.setData(protoDatas);

            List<MalfunctionEntry> actions = new ArrayList<MalfunctionEntry>();
            actions.add(builder.build());

            EventBatchContainer.EventBatch batch = new EventBatchContainer.EventBatch.EventBatchBuilder()
                    .setMalfunctions(actions)
                    .build();

            Message2 message2 = new Message2("m_malfunction", "1", priority, timestamp, batch);
            dispatchEntity(message2, true);

            Logger.debug("UBTMobileAgent", android.os.Process.myPid() + " invoke sendMalfunction.");
        } catch (Throwable t) {
            Logger.exception("UBTMobileAgent", t.getMessage(), t);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestory() {
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Enum-based singleton: the agent is built once, when the enum is initialized.
     */
    private enum InstanceEnum {
        UBTMobileAgent(new UBTMobileAgent());

        private UBTMobileAgent instance = null;

        InstanceEnum(UBTMobileAgent obj) {
            instance = obj;
        }
    }
}
