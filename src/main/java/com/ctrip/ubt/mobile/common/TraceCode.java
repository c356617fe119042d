package com.ctrip.ubt.mobile.common;

/**
 * A trace key with the priority its traces are sent at.
 */
public class TraceCode {
    private final String key;
    private final short priority;

    public TraceCode(String key, short priority) {
        this.key = key;
        this.priority = priority;
    }

    public String getKey() {
        return key;
    }

    public short getPriority() {
        return priority;
    }
}
