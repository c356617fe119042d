package com.ctrip.ubt.mobile.common;

import com.lantalio.atom.im.ubt.proto.TraceEntry;

/**
 * A trace held back until the page view it names (its PVSpecify value) has been sent.
 */
public class PendingTrace {
    private final String specifyValue;
    private final TraceEntry.TraceBuilder traceBuilder;
    private final short priority;

    public PendingTrace(String specifyValue, TraceEntry.TraceBuilder traceBuilder, short priority) {
        this.specifyValue = specifyValue;
        this.traceBuilder = traceBuilder;
        this.priority = priority;
    }

    public String getSpecifyValue() {
        return specifyValue;
    }

    public TraceEntry.TraceBuilder getTraceBuilder() {
        return traceBuilder;
    }

    public short getPriority() {
        return priority;
    }
}
