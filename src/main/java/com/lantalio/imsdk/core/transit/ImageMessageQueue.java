package com.lantalio.imsdk.core.transit;

import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.module.IMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps picture messages to one conversation in the order they were picked: each conversation's
 * packets form a chain from packetMap; a packet's message goes out once it and every packet
 * before it are settled (uploaded, or removed after a failed upload).
 */
public class ImageMessageQueue {

    public static final Map<String, ImgMsgPacket> packetMap = new ConcurrentHashMap<String, ImgMsgPacket>();

    public static class ImgMsgPacket {
        public String key;
        public boolean isFirst;
        public ImgMsgPacket next;
        public IMMessage message;
        public BodyExtension bodyExtension;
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
                    IMLogic.instance().sendMessage(head.message, head.bodyExtension);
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
