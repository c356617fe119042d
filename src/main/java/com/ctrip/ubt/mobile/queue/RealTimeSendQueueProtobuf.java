/*
 * Singleton bounded buffer of protobuf event batches waiting for real-time upload, sized by
 * REALTIME_QUEUE_SIZE (default 200). Producers call enqueue. When the limit is reached, enqueue
 * first hands the whole backlog to Producer.saveToDb so the new batch is not stuck behind it. A
 * consumer calls takeBatch, which waits for at least one batch and then collects whatever else is
 * queued.
 */
package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.util.Logger;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 实时上报队列
 * 存放下层传递的数据
 */
public class RealTimeSendQueueProtobuf {

    private BlockingQueue<EventBatchContainer.EventBatch> queue = new LinkedBlockingQueue<EventBatchContainer.EventBatch>(getMaxSize());

    public void enqueue(EventBatchContainer.EventBatch subPackData) {
        // At the limit, up to getMaxSize batches are drained and persisted through Producer before
        // the new one is put.
        if (this.queue.size() >= getMaxSize()) {
            Logger.info("UBTMobileAgent-RealTimeSendQueueProtobuf", "realTimeQueueProtobuf overflow, then save to db.");
            ArrayList<EventBatchContainer.EventBatch> elements = new ArrayList<EventBatchContainer.EventBatch>(getMaxSize());
            drainTo(elements, getMaxSize());

            Producer.getInstance().saveToDb(elements);
        }
        try {
            // put waits while the queue is full; if the thread is interrupted, the batch is only
            // logged and is not queued.
            this.queue.put(subPackData);
        } catch (InterruptedException e) {
            Logger.error("UBTMobileAgent-RealTimeSendQueueProtobuf", "realTimeQueueProtobuf put subpack exception.");
        }
    }

    public List<EventBatchContainer.EventBatch> takeBatch() {
        List<EventBatchContainer.EventBatch> elements = new ArrayList<EventBatchContainer.EventBatch>(getMaxSize());

        try {
            // take blocks until at least one batch exists, so callers wait rather than receive an
            // empty list; an interrupt returns null instead.
            elements.add(this.queue.take());
        } catch (InterruptedException e) {
            Logger.error("UBTMobileAgent-RealTimeSendQueueProtobuf", "realTimeQueueProtobuf takeAllSubPackData exception.");
            return null;
        }
        // Draining at most size - 1 more keeps the batch within the limit: with 200, one taken
        // plus up to 199 drained gives at most 200.
        queue.drainTo(elements, getMaxSize() - 1);

        return elements;
    }

    public void drainTo(List<EventBatchContainer.EventBatch> list, int maxElement) {
        queue.drainTo(list, maxElement);
    }

    public int getMaxSize() {
        try {
            // Any Throwable from configuration, not only Exception, falls back to 200.
            return AgentConfig.getInstance().getInt("REALTIME_QUEUE_SIZE", 200);
        } catch (Throwable e) {
            Logger.error("UBTMobileAgent-RealTimeSendQueueProtobuf", "REALTIME_QUEUE_SIZE config info cannot got.");
        }

        return 200;
    }

    /**
     * Enum holder that creates the single instance when getInstance first touches it.
     */
    private enum InstanceEnum {

        RealTimeSendQueueProtobuf(new RealTimeSendQueueProtobuf());

        private RealTimeSendQueueProtobuf instance;

        InstanceEnum(RealTimeSendQueueProtobuf instance) {
            this.instance = instance;
        }
    }

    private RealTimeSendQueueProtobuf() {
        super();
    }

    public static RealTimeSendQueueProtobuf getInstance() {
        return InstanceEnum.RealTimeSendQueueProtobuf.instance;
    }
}
