package com.ctrip.ubt.mobile.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Metrics sent as the change since their last value: update stores the new value and returns the
 * difference (the first update of a name returns 0).
 */
public class DeltaMetric {
    private static final Map<String, Double> lastValues = new HashMap<>();

    public static synchronized double update(String name, double value) {
        Double last = lastValues.put(name, value);
        return last == null ? 0 : value - last;
    }
}
