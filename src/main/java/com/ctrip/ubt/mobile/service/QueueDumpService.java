/*
 * Moves messages from the in-memory LocalQueue into SQLite storage on a background schedule. start
 * launches a daemon Timer that waits 4 seconds and then runs DumpTask every 100 ms. Each run
 * drains the queue, converts the drained messages through BatchConverter and passes them to
 * QueueStorageService.saveBatch.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.BatchConverter;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 队列转储服务：将内存队列中的消息定期地转储到持久化的存储中。
 */
public class QueueDumpService {

    // 首次启动转储前，延迟 xx 毫秒
    private static long initialDelayMs = 4 * 1000;

    // 每间隔 xx 毫秒，执行一次转储
    private static long periodMs = 100;

    // 是否处于运行当中
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Holds the single instance, which the enum constant builds the first time getInstance touches
     * the enum.
     */
    private static enum InstanceEnum {
        QueueDump(new QueueDumpService());

        private QueueDumpService instance;

        InstanceEnum(QueueDumpService instance) {
            this.instance = instance;
        }

    }

    public static QueueDumpService getInstance() {
        return InstanceEnum.QueueDump.instance;
    }

    private Timer timer = new Timer("QueueDump-Timer", true);

    // 私有化
    private QueueDumpService() {
    }

    public void start() {
        // 若当前非运行状态，则变更状态为运行状态
        if (running.compareAndSet(false, true)) {
            // compareAndSet lets only the first caller reach this schedule call, so repeated start
            // calls never schedule a second task.
            timer.schedule(new DumpTask(), initialDelayMs, periodMs);
        }
    }

    boolean isRunning() {
        return running.get();
    }

    private class DumpTask extends TimerTask {

        /**
         * Presized to the queue's maximum so that a full drain does not need to grow the list.
         * After a run that found messages, this field holds the converted list, and the next run
         * clears and refills that list.
         */
        private List<Message2> messages = new ArrayList<Message2>(LocalQueue.getInstance().getMaxMessages());

        @Override
        public void run() {
            try {
                // 若非运行状态，则忽略
                if (!isRunning()) {
                    return;
                }

                // 从队列中取出消息，然后转储到存储中
                messages.clear();
                LocalQueue.getInstance().drainAll(messages);
                if (messages.size() >= 1) {
                    messages = BatchConverter.convert(messages);

                    QueueStorageService.getInstance().saveBatch(messages);
                }

            } catch (Throwable e) {
                // Catching Throwable keeps any exception from escaping run. An escaping exception
                // would cancel the java.util.Timer and stop every later dump.
                Logger.logException("UBTMobileAgent-QueueDumpService", e.getMessage(), e);
            }
        }
    }
}
