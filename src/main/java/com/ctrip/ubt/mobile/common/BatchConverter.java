package com.ctrip.ubt.mobile.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepares queued messages for storage: only those that carry an event batch are kept, and each
 * gets the time it was offered to storage if it had none.
 */
public class BatchConverter {

    public static List<Message2> convert(List<Message2> messages) {
        List<Message2> result = new ArrayList<Message2>(messages.size());
        long now = System.currentTimeMillis();
        for (Message2 message : messages) {
            if (message == null || message.getEventBatch() == null) {
                continue;
            }
            if (message.getOfferTime() <= 0) {
                message.setOfferTime(now);
            }
            result.add(message);
        }
        return result;
    }
}
