package com.lantalio.qimsdk.base.transit;

import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.utils.ConnectionUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps picture messages to one recipient in the order they were picked: each recipient's packets
 * form a chain from packetMap; a packet's message goes out once it and every packet before it are
 * settled (uploaded, or removed after a failed upload).
 */
public class PbImageMessageQueue {

    public static final Map<String, ImgMsgPacket> packetMap = new ConcurrentHashMap<>();

    public static class ImgMsgPacket {
        public String key;
        public boolean isFirst;
        public ImgMsgPacket next;
        public UiMessage message;
        private boolean approved;
        private boolean removed;

        /** The picture is on the file server: the message may go when its turn comes. */
        public void approveSend() {
            approved = true;
            drain(key);
        }

        /** The picture won't go: the packets behind it no longer wait for it. */
        public void removed() {
            removed = true;
            drain(key);
        }
    }

    private static void drain(String key) {
        synchronized (packetMap) {
            ImgMsgPacket head = packetMap.get(key);
            while (head != null && (head.approved || head.removed)) {
                if (head.approved && head.message != null) {
                    ConnectionUtil.getInstance().sendCustomizeMessage(head.message);
                }
                head = head.next;
            }
            if (head == null) {
                packetMap.remove(key);
            } else {
                head.isFirst = true;
                packetMap.put(key, head);
            }
        }
    }
}
