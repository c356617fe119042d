/*
 * Keeps the on-disk queue within a size budget. start schedules one CleanTask on a daemon timer,
 * first 5 s later and then every 10 s. Each run compares QueueStorageService's size in KB with
 * LOCALQUEUE_MAXSIZE (default 5120). When storage is full it calls removeLowPriority with 10;
 * otherwise it calls removeLowPriority with 5 at 85% usage and removeExpired with the current time
 * at 75%.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据空间清理服务
 */
public class QueueCleanService {
    /**
     * A daemon timer thread does not keep the process alive on its own.
     */
    private Timer timer = new Timer("SpaceClean-Timer", true);

    /**
     * Static, so the scheduling guard holds across every start call.
     */
    private static AtomicBoolean scheduled = new AtomicBoolean(false);
    private static long initialDelayMs = 5000;
    private static long periodMs = 10000;

    private class CleanTask extends TimerTask {

        @Override
        public void run() {
            try {
                // The task does nothing until start has set the flag; exceptions are caught
                // because an uncaught one would end the Timer thread and stop all later runs.
                if (isStarted()) {
                    cleanStorage();
                }
            } catch (Throwable e) {
                Logger.info("UBTMobileAgent-QueueCleanService", e.getMessage(), e);
            }
        }

        /**
         * 逻辑：
         * 如果存储空间已满：按级别10清理数据
         * 如果存储空间占用达到85%：按级别5清理数据
         * 如果存储空间占用达到75%：按当前时间清理过期数据
         * ---- (空间占用均指MAX_SIZE对应的占用比例)
         */
        private void cleanStorage() {
            // Full storage skips the two threshold checks; below full, both checks can run in one
            // pass, the 85% step before the 75% step.
            if (isStorageFull()) {
                QueueStorageService.getInstance().removeLowPriority((short) 10);
            } else {

                if (isUsageAbove(0.85)) {// 85%
                    QueueStorageService.getInstance().removeLowPriority((short) 5);
                }

                if (isUsageAbove(0.75)) {// 75%
                    QueueStorageService.getInstance().removeExpired(System.currentTimeMillis());
                }
            }
        }

        boolean isStorageFull() {
            return QueueStorageService.getInstance().getDbSizeKb() >= getMaxSize();
        }

        boolean isUsageAbove(double level) {
            return QueueStorageService.getInstance().getDbSizeKb() / getMaxSize() >= level;
        }
    }

    private QueueCleanService() {
        super();
    }

    public static QueueCleanService getInstance() {
        return InstanceEnum.CleanService.instance;
    }

    public void start() {
        // compareAndSet lets only the first caller schedule the task; later calls do nothing.
        if (scheduled.compareAndSet(false, true)) {
            timer.schedule(new CleanTask(), initialDelayMs, periodMs);
        }
    }

    public boolean isStarted() {
        return scheduled.get();
    }

    private int getMaxSize() {
        try {
            // Default of 5120, compared with getDbSizeKb, so the budget is in KB.
            return AgentConfig.getInstance().getInt("LOCALQUEUE_MAXSIZE", 5120);
        } catch (Exception e) {
            Logger.error("UBTMobileAgent-QueueCleanService", "DB_STORAGE_MAX_SIZE config info cannot got.");
        }

        return 5120;
    }

    private enum InstanceEnum {
        CleanService(new QueueCleanService());

        private QueueCleanService instance;

        InstanceEnum(QueueCleanService instance) {
            this.instance = instance;
        }
    }

}
