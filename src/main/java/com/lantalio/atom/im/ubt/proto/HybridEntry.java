/*
 * Represents one event from a web page of the app as an immutable Wire message of nine optional
 * scalar fields. Timing and identity numbers are 64-bit integers, realtime is a 32-bit integer,
 * and page, dataType, common and data are plain strings. Values flow one way, from a Builder or
 * its HybridBuilder subclass through build() into the private constructor, which assigns each
 * field unchanged. Unlike MalfunctionEntry and MetricEntry, it has no repeated KeyValue list, so
 * common and data are single strings rather than key-value pairs. equals and hashCode both cover
 * all nine fields in declaration order.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * An event raised by a web page of the app. Encoded by Wire.
 */
public final class HybridEntry extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Boxed types let each field be absent, so a field left null in the builder stays null here.
     * INT64 maps to Long and INT32 to Integer, and the tag numbers fix each field's identity in
     * the encoded form.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long pvid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String page;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String dataType;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer realtime;

    @ProtoField(tag = 6, type = Message.Datatype.INT64)
    public final Long sessionId;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public final Long sequence;

    /**
     * common and data are encoded as opaque strings; this class neither parses nor checks their
     * contents.
     */
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String common;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String data;

    /**
     * There are no list fields here, so every value is taken by plain assignment; setBuilder then
     * hands the builder to the Wire base class.
     */
    private HybridEntry(Builder builder) {
        this.timestamp = builder.timestamp;
        this.pvid = builder.pvid;
        this.page = builder.page;
        this.dataType = builder.dataType;
        this.realtime = builder.realtime;
        this.sessionId = builder.sessionId;
        this.sequence = builder.sequence;
        this.common = builder.common;
        this.data = builder.data;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HybridEntry)) return false;
        // The instanceof test also rejects null, and the comparison chain stops at the first field
        // that differs.
        HybridEntry o = (HybridEntry) other;
        return equals(timestamp, o.timestamp)
                && equals(pvid, o.pvid)
                && equals(page, o.page)
                && equals(dataType, o.dataType)
                && equals(realtime, o.realtime)
                && equals(sessionId, o.sessionId)
                && equals(sequence, o.sequence)
                && equals(common, o.common)
                && equals(data, o.data);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed.
        // Every null field adds 0, so a message with all fields null hashes to 0 and is recomputed
        // on each call. With only page set to "a", the chain reaches 97 at the third step, and the
        // six later fields each multiply by 37, wrapping in int arithmetic.
        int result = hashCode;
        if (result == 0) {
            result = (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (dataType != null ? dataType.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            result = result * 37 + (sessionId != null ? sessionId.hashCode() : 0);
            result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
            result = result * 37 + (common != null ? common.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<HybridEntry> {
        public Long timestamp;
        public Long pvid;
        public String page;
        public String dataType;
        public Integer realtime;
        public Long sessionId;
        public Long sequence;
        public String common;
        public String data;

        public Builder() {
        }

        public Builder(HybridEntry message) {
            super(message);
            // A null source leaves all nine fields null.
            if (message == null) return;
            this.timestamp = message.timestamp;
            this.pvid = message.pvid;
            this.page = message.page;
            this.dataType = message.dataType;
            this.realtime = message.realtime;
            this.sessionId = message.sessionId;
            this.sequence = message.sequence;
            this.common = message.common;
            this.data = message.data;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder pvid(Long pvid) {
            this.pvid = pvid;
            return this;
        }

        public Builder page(String page) {
            this.page = page;
            return this;
        }

        public Builder dataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder sessionId(Long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder sequence(Long sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder common(String common) {
            this.common = common;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        @Override
        public HybridEntry build() {
            return new HybridEntry(this);
        }
    }

    /**
     * The builder under the name the agent uses, with a set-prefixed setter for each field.
     */
    public static final class HybridBuilder extends Builder {
        public HybridBuilder() {
        }

        public HybridBuilder(HybridEntry message) {
            super(message);
        }

        /**
         * Returns this as HybridBuilder so set calls can be chained; the unprefixed base setters
         * return Builder instead.
         */
        public HybridBuilder setTimestamp(Long timestamp) {
            timestamp(timestamp);
            return this;
        }

        public HybridBuilder setPvid(Long pvid) {
            pvid(pvid);
            return this;
        }

        public HybridBuilder setPage(String page) {
            page(page);
            return this;
        }

        public HybridBuilder setDataType(String dataType) {
            dataType(dataType);
            return this;
        }

        public HybridBuilder setRealtime(Integer realtime) {
            realtime(realtime);
            return this;
        }

        public HybridBuilder setSessionId(Long sessionId) {
            sessionId(sessionId);
            return this;
        }

        public HybridBuilder setSequence(Long sequence) {
            sequence(sequence);
            return this;
        }

        public HybridBuilder setCommon(String common) {
            common(common);
            return this;
        }

        public HybridBuilder setData(String data) {
            data(data);
            return this;
        }
    }
}
