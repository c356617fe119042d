/*
 * Validates analytics messages and hands them to the shared LocalQueue, either one at a time or as
 * one message per event batch. addMessage enqueues a single message that has a payload.
 * addMessageToTargets copies a template message's metadata onto each target batch and enqueues the
 * whole list in one call. addMonitorMessage builds such a template for batches whose first entry
 * carries monitors, and saveToDb passes straight to it.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.util.Logger;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 生产者
 */

public class Producer {
    /**
     * Holding the instance in an enum constant means it is built once, when the enum is first
     * touched through getInstance.
     */
    private static enum InstanceEnum {
        MsgProducer(new Producer());

        private Producer instance;

        private InstanceEnum(Producer producer) {
            this.instance = producer;
        }
    }

    public static Producer getInstance() {
        return InstanceEnum.MsgProducer.instance;
    }

    private LocalQueue localQueue;

    private Producer() {
        localQueue = LocalQueue.getInstance();
    }

    /**
     * Requires non-blank appId and appVer plus positive priority and expiry time; the payload is
     * not checked here, so each caller decides whether a null payload is allowed.
     */
    private boolean isValid(Message2 msg) {
        String appId = msg.getAppId();
        String appVer = msg.getAppVer();
        if (appId != null && appVer != null && appId.trim().length() >= 1
                && appVer.trim().length() >= 1 && msg.getPriority() > 0 && msg.getExpireTime() > 0) {
            return true;
        } else {
            Logger.log("UBTMobileAgent-Producer", "加入的消息数据中包含空字段");
            return false;
        }
    }

    public boolean addMessage(Message2 msg) {
        if (!isValid(msg) || msg.getPayload() == null) {
            Logger.log("UBTMobileAgent-Producer", "加入的消息数据中包含空字段");
            return false;
        }
        return localQueue.enqueue(msg);
    }

    /**
     * The template itself is never enqueued and its payload is ignored; each target becomes the
     * payload of a new message sharing appId, appVer, priority, creation time and expiry time.
     */
    public boolean addMessageToTargets(Message2 msg, List<EventBatchContainer.EventBatch> targets) {
        if (!isValid(msg) || targets == null || targets.isEmpty()) {
            Logger.log("UBTMobileAgent-Producer", "加入的消息数据中包含空字段");
            return false;
        }

        List<Message2> messages = new ArrayList<Message2>(targets.size());
        for (EventBatchContainer.EventBatch target : targets) {
            Message2 message = new Message2(msg.getAppId(),msg.getAppVer(),msg.getPriority(),msg.getCreateTime(),target);
            message.setExpireTime(msg.getExpireTime());
            messages.add(message);
        }
        return localQueue.enqueueAll(messages);
    }

    /**
     * Realtime batches that could not be sent are stored as monitor messages.
     */
    public boolean saveToDb(List<EventBatchContainer.EventBatch> batches) {
        return addMonitorMessage(batches);
    }

    public boolean addMonitorMessage(List<EventBatchContainer.EventBatch> subEvents) {
        if (subEvents.isEmpty()) {
            Logger.log("UBTMobileAgent-Producer", "add the list is empty");
            return false;
        }
        long now = System.currentTimeMillis();
        // Only the first batch is inspected; if it is non-null and has monitors, a message is
        // queued for every batch in the list.
        EventBatchContainer.EventBatch firstEvent = subEvents.get(0);
        if (firstEvent != null && firstEvent.monitors.size() > 0) {
            long retryDelay = AgentConfig.getInstance().getLong("m_monitor");
            // The null payload is accepted because addMessageToTargets does not check it; with now
            // = 1,000,000 and a configured m_monitor value of 60,000, the expiry time becomes
            // 1,060,000.
            Message2 msg = new Message2("m_monitor", "1",(short) 99, now, null);
            msg.setExpireTime(now+retryDelay);
            return getInstance().addMessageToTargets(msg, subEvents);
        }
        return false;
    }
}
