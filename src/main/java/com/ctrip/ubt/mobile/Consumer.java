/*
 * Reads and removes queued messages through the shared QueueStorageService as a single instance. A
 * caller fetches a batch and later deletes it by id once it is handled.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.service.QueueStorageService;

import java.util.List;

/**
 * 消费者
 */

public class Consumer {
    private static enum InstanceEnum {
        MsgConsumer(new Consumer());

        private Consumer instance;

        private InstanceEnum(Consumer producer) {
            this.instance = producer;
        }
    }

    public static Consumer getInstance() {
        return InstanceEnum.MsgConsumer.instance;
    }

    // 私有构造方法，保证外界无法直接实例化
    private Consumer() {
    }

    public List<Message2> fetchMessages() {
        // Each fetch asks storage for at most 400 messages at a time.
        return QueueStorageService.getInstance().loadMessages(400);
    }

    public void deleteMessages(List<Integer> msgIds) {
        // Null or empty id lists return early and never reach storage.
        if (msgIds == null || msgIds.isEmpty()) {
            return;
        }

       QueueStorageService.getInstance().removeByIds(msgIds);
    }

}
