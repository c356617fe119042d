package com.lantalio.libtask;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * How ChiefGuard queues, caches and cancels one task.
 */
public class Ticket {

    public enum RequestFeature {
        /** Queued before every waiting task. */
        ADD_INSERT2HEAD,
        /** Cancels waiting tasks that are the same request, then queues at the end. */
        ADD_CANCELSAMET,
        /** Queued at the end (the default). */
        ADD_ONORDER,
        /** Answered from the cache when it holds the request, else from the network. */
        CACHE_FORCE,
        /** Answered from the cache first when it can, then from the network. */
        CACHE_DOB,
        /** Neither read from nor written to the cache. */
        CACHE_NEVER,
        /** May be cancelled by a non-forced cancel. */
        CANCELABLE,
        /** Blocks its page with a progress dialog while it runs. */
        BLOCK
    }

    private final EnumSet<RequestFeature> features = EnumSet.noneOf(RequestFeature.class);

    public Ticket(RequestFeature... features) {
        if (features != null) {
            for (RequestFeature f : features) {
                if (f != null) {
                    this.features.add(f);
                }
            }
        }
    }

    boolean has(RequestFeature feature) {
        return features.contains(feature);
    }

    @Override
    public String toString() {
        return "Ticket" + Arrays.toString(features.toArray());
    }
}
