/*
 * In-memory message buffer kept as a singleton bounded queue whose capacity comes from
 * LOCALQUEUE_MAXMESSAGES (default 300). enqueue raises each message's level to at least 1. When
 * the queue has reached the configured limit, enqueue drains up to that many messages, converts
 * them with BatchConverter and saves them through QueueStorageService before offering the new one.
 * enqueueAll writes straight to storage without touching the queue, and consumers empty the queue
 * through drainTo and drainAll.
 */
package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.BatchConverter;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 本地内存队列
 */
public class LocalQueue {

    /**
     * The capacity is read from configuration once, when the singleton is constructed.
     */
    private LinkedBlockingQueue<Message2> queue = new LinkedBlockingQueue<Message2>(getMaxMessages());

    /**
     * 入队，队列已满时先将队列中的数据存入数据库
     *
     * @return true -- enqueue successfully, false -- queue full.
     */
    public boolean enqueue(Message2 message) {
        clampLevel(message);

        // Example with the default 300: the 301st message first moves the 300 buffered ones to
        // storage, which leaves room for itself.
        if (this.queue.size() >= getMaxMessages()) {
            Logger.info("UBTMobileAgent-LocalQueue", "localQueue overflow,then save to db.");
            ArrayList<Message2> elements = new ArrayList<Message2>(getMaxMessages());
            drainTo(elements, getMaxMessages());

            if (elements.size() > 0) {
                List<Message2> messageMessageList = BatchConverter.convert(elements);
                QueueStorageService.getInstance().saveBatch(messageMessageList);
            }
        }
        // offer returns false instead of blocking when there is no room, which matches the false
        // result below.
        if (this.queue.size() < getMaxMessages()) {
            return this.queue.offer(message);
        }
        return false;
    }

    public boolean enqueueAll(List<Message2> messages) {
        // Null or empty input returns false; otherwise every message is clamped, all are saved as
        // one batch, and true is returned.
        if (messages == null || messages.isEmpty())
            return false;

        for (Message2 message : messages) {
            // clamp level
            clampLevel(message);
        }

        QueueStorageService.getInstance().saveBatch(messages);

        return true;
    }

    public void drainTo(List<Message2> message2s, int maxElement) {
        queue.drainTo(message2s, maxElement);
    }

    public void drainAll(List<Message2> message2s) {
        queue.drainTo(message2s);
    }

    public int getMaxMessages() {
        try {
            // Any exception while reading configuration falls back to 300.
            return AgentConfig.getInstance().getInt("LOCALQUEUE_MAXMESSAGES", 300);
        } catch (Exception e) {
            Logger.error("UBTMobileAgent-LocalQueue", "QUEUE_MAX_MESSAGES config info cannot got.");
        }

        return 300;
    }

    // 级别最小为1
    private void clampLevel(Message2 message) {
        // Levels below 1 become 1, so 0 or -3 becomes 1 while 4 is kept.
        short lvl = message.getLevel() >= 1 ? message.getLevel()
                : (short) 1;
        message.setLevel(lvl);
    }

    /**
     * Enum holder: the JVM initialises InstanceEnum once, on first access from getInstance, which
     * creates the single LocalQueue.
     */
    private enum InstanceEnum {

        LocalQueue(new LocalQueue());

        private LocalQueue instance;

        InstanceEnum(LocalQueue instance) {
            this.instance = instance;
        }
    }

    private LocalQueue() {
        super();
    }

    public static LocalQueue getInstance() {
        return InstanceEnum.LocalQueue.instance;
    }
}
