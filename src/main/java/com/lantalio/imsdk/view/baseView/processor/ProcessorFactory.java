package com.lantalio.imsdk.view.baseView.processor;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message processors by message type, which the chat screens add theirs to, and the types
 * that are drawn across the middle of the list (notes, tips) rather than as one side's bubble.
 * Text (1) is drawn as text, a revoked message (-1) as its notice, a note (11) as its card, video
 * and voice calls (65535, 131072) as the call's row.
 */
public class ProcessorFactory {
    private static final Map<Integer, MessageProcessor> processorMap = new ConcurrentHashMap<Integer, MessageProcessor>();
    private static final Set<Integer> middleType = new HashSet<Integer>();

    static {
        processorMap.put(1, new DefaultMessageProcessor());
        processorMap.put(-1, new RevokeMessageProcessor());
        processorMap.put(11, new NoteMessageProcessor());
        processorMap.put(65535, new RTCProcessor());
        processorMap.put(131072, new RTCProcessor());
        middleType.add(-1);
        middleType.add(11);
    }

    public static Map<Integer, MessageProcessor> getProcessorMap() {
        return processorMap;
    }

    public static Set<Integer> getMiddleType() {
        return middleType;
    }
}
