/*
 * Collects events into an in-memory queue on the main thread, batches and sends them, and keeps
 * failed events for retry. Each event goes through addEvent, which posts to the main thread,
 * numbers the event and queues it. The strategy then decides when to call onWillSendLog, which
 * sends the queue and afterwards retries the failed list. Failed events stay in mFailLogs, capped
 * by the strategy, and are written to local storage when the send happened in the background.
 * Stored failures are loaded back at start. On exit everything is merged, sent once and saved
 * synchronously, and the porter is shut down for good.
 */
package com.lantalio.atom.train.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.log.event.TAEvent;
import com.lantalio.atom.train.common.log.event.TALifecycleEvent;
import com.lantalio.atom.train.common.log.protocol.UserInfoCollectProtocol;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TALogPorter implements TADataTransferStrategy.OnAddLogListener {

    public static final String EVENT_BACKGROUND = "kTAAppBackgourndNotification";

    public static final String EVENT_EXIT = "kTAAppExitNotification";

    private final TAConfigure configure;

    private TALogProcessing logProcessing;

    private TALogTransfer transfer;

    private TADataTransferStrategy strategy;

    /** 存储本地流的管理类 **/
    private TALocalCacheManager localCacheManager;

    public TALogPorter(Context context, TAConfigure configure) {
        this.configure = configure;
        logProcessing = new TALogProcessing();

        transfer = new TALogTransfer();

        strategy = new TADataTransferStrategy(configure);
        strategy.setOnAddLogListener(this); // 监听发送日志的回调

        localCacheManager = new TALocalCacheManager(context, configure);

        // 获取文件存储的失败日志,并合并到失败列表
        localCacheManager.loadLogsBlock(new TALocalCacheManager.OnLoadLogListener() {
            @Override
            public void onLoadComplete(ArrayList<UserInfoCollectProtocol.Param.EventInfo> mFailLogs) {
                // Appends to the current failed list; the stored copy has already been removed by
                // the cache manager.
                TALogPorter.this.mFailLogs.addAll(mFailLogs);
            }
        });

        // Goes through addEvent, so it is processed on the main thread rather than inside the
        // constructor.
        addEvent(new TALifecycleEvent("app_launch"));

    }

    public void addEvent(final TAEvent event) {

        // Posting to the main thread keeps mLogs, the counters and the strategy calls on one
        // thread.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                addEventInner(event);
            }
        });
    }

    public void addEventInner(TAEvent event) {

        if (!configure.isEnabledLog()) {
            QLog.w("ta log is disable !");
            return;
        }

        // After stopPoller (on exit or destory), every new event is dropped here.
        if (strategy.isTimerStop()) {
            QLog.w("addEvent fail for strategy isTimerStop true !");
            return;
        }

        String pageName = event.getPageName();
        // Example: "home" (4 characters) is accepted and "abc" is dropped; an empty or null name
        // passes.
        if (!TextUtils.isEmpty(pageName) && pageName.length() < 4) {
            QLog.w("TA addEvent , pageName is less than 4 : " + pageName);
            return;
        }

        event.setInnerCat(configure.innerCat);
        // movedCount numbers events per porter. movedAllCount is static, so it counts across all
        // porters until any porter's destory resets it to 0.
        event.properties.put("logIndex", movedCount++);
        event.properties.put("appLogIndex", movedAllCount++);

        mLogs.add(event); // 如果考虑并发,这里加同步锁
        // This may ask the listener to send, which ends in onWillSendLog on the main thread.
        strategy.sendLogsIfNeed(mLogs); // 告诉 策略 我们要添加新日志了，策略会发出需要发送的日志通知

        QLog.e(mLogs.size() + " <<<<<<  " + JSON.toJSONString(event));
    }

    public void noticeEvent(String notice) {
        if (!configure.isEnabledLog()) {
            QLog.w("ta log is disable !");
            return;
        }

        // Compared with equals, so null or any other notice does nothing.
        if (EVENT_EXIT.equals(notice)) {
            handleOnExit();
        } else if (EVENT_BACKGROUND.equals(notice)) {
            handleOnBg();
        }
    }

    /**
     * app在后台，暂停轮询器 保存日志到本地 并继续监听待添加的事件
     */
    private void handleOnBg() {

        QLog.e("TA start handleOnBg ... ");
        // 存储后台标志
        addEvent(new TALifecycleEvent("app_disappear"));
        // 发送逻辑,如果OK可以不保存到本地, 如果发送失败则存储到本地：大多数情况都是失败发送
        popLogs(false);

        // 暂停轮询
        strategy.pausePoller();
    }

    /**
     * 处理应用退出,
     */
    private void handleOnExit() {
        // Posted so the exit work runs on the main thread alongside the other queue operations.
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                handleOnExitInner();
            }
        });
    }

    private void handleOnExitInner() {
        // A stopped timer means exit was already handled or the porter was destroyed, so a second
        // exit notice does nothing.
        if (strategy.isTimerStop()) {
            QLog.w("TA has handleOnExit ... ");
            return;
        }

        QLog.e("TA start handleOnExit ... ");

        // 存储退出标志
        addEventInner(new TALifecycleEvent("app_exit"));

        // 合并所有日志
        ArrayList<UserInfoCollectProtocol.Param.EventInfo> sendNeedList = new ArrayList<>();
        // Failed logs go first and the current queue after, so older events come before newer ones
        // in the batch.
        sendNeedList.addAll(mFailLogs);
        mFailLogs.clear();

        ArrayList<UserInfoCollectProtocol.Param.EventInfo> logsList = logProcessing.handleLogs(mLogs, configure);
        mLogs.clear();
        sendNeedList.addAll(logsList);

        // 发送日志
        sendLogs(sendNeedList);

        // 存储最后一波日志
        localCacheManager.saveLogsBlock(sendNeedList, true);

        // 执行销毁: 停止定时器, 释放子线程
        destory();
    }

    private void sendLogs(ArrayList<UserInfoCollectProtocol.Param.EventInfo> list) {
        if (ArrayUtil.isEmpty(list) || transfer == null) {
            return;
        }
        // 使用最简发送模式,不关心发送结果
        transfer.sendLogs(list, configure, new TALogTransfer.OnSendResultListener() {
            @Override
            public void onSendSucc(UserInfoCollectProtocol.Result result) {

            }

            @Override
            public void onSendFail(List<UserInfoCollectProtocol.Param.EventInfo> fails) {

            }
        });
    }

    // 发送日志时处理的日志列表
    private ArrayList<TAEvent> mLogs = new ArrayList<>();

    // 日志的forIndex
    private int movedCount;

    // 存储失败 日志
    private List<UserInfoCollectProtocol.Param.EventInfo> mFailLogs = new LinkedList<>();

    private void popLogs(final boolean isAppForeground) {
        UIUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                popLogsInner(isAppForeground);
            }
        });
    }

    private void popLogsInner(final boolean isAppForeground) {

        // With an empty queue, only the failed logs are retried.
        if (ArrayUtil.isEmpty(mLogs)) {
            popFailLogs(isAppForeground);
            return;
        }

        // 处理待发送的日志
        ArrayList<UserInfoCollectProtocol.Param.EventInfo> list = logProcessing.handleLogs(mLogs, configure);
        // The queue is cleared once the batch is built, so new events start the next batch.
        mLogs.clear();

        // 发送日志
        transfer.sendLogs(list, configure, new TALogTransfer.OnSendResultListener() {
            @Override
            public void onSendSucc(UserInfoCollectProtocol.Result result) {
                // Failed logs are retried only after the current batch goes through.
                popFailLogs(isAppForeground);
            }

            @Override
            public void onSendFail(List<UserInfoCollectProtocol.Param.EventInfo> fails) {
                // Failed events join mFailLogs, trimmed to the newest getFailMaxCount. In the
                // background, a copy of the whole failed list is saved, not just this batch.
                addFailLogsBlock(fails);
                if (!isAppForeground) {
                    localCacheManager.saveLogsBlock(new ArrayList<>(mFailLogs), false);
                }
            }
        });
    }

    private static int movedAllCount = 0;

    /**
     * 添加进失败列表
     */
    private void addFailLogsBlock(List<UserInfoCollectProtocol.Param.EventInfo> fails) {
        mFailLogs.addAll(fails);
        // The filter may return a subList view of the merged list, so the field is reassigned to
        // that result.
        mFailLogs = strategy.filterFailLogs(mFailLogs);
    }

    private void popFailLogs(final boolean isAppForeground) {
        if (ArrayUtil.isEmpty(mFailLogs)) {
            return;
        }

        // A copy is taken and the list cleared before sending, so only events the transfer reports
        // as failed come back.
        final List<UserInfoCollectProtocol.Param.EventInfo> list = new ArrayList<>(mFailLogs);
        mFailLogs.clear();

        transfer.sendLogs(list, configure, new TALogTransfer.OnSendResultListener() {
            @Override
            public void onSendSucc(UserInfoCollectProtocol.Result result) {
            }

            @Override
            public void onSendFail(List<UserInfoCollectProtocol.Param.EventInfo> fails) {
                // In the foreground failures go back into memory for the next poll; in the
                // background they are written to storage only.
                if (isAppForeground) {
                    addFailLogsBlock(fails);
                } else {
                    localCacheManager.saveLogsBlock(fails, false);
                }
            }
        });
    }

    @Override
    public void onWillSendLog() {
        if (!configure.isEnabledLog()) {
            QLog.w("ta log is disable !");
            return;
        }
        // true marks a foreground send, so failures stay in memory rather than being saved.
        popLogs(true);
    }

    public void destory() {
        // The counter is static, so this resets numbering for every porter.
        movedAllCount = 0;
        if (strategy != null) {
            // The timer cannot be restarted afterwards, so this porter drops all further events.
            strategy.stopPoller();
        }
        if (localCacheManager != null) {
            localCacheManager.destory();
        }
    }
}
