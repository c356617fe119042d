/*
 * Defines the Wire message for a named numeric measurement: a timestamp, pvid, page, name, double
 * value, realtime, session id and sequence number, plus a repeated list of KeyValue pairs. Callers
 * set fields on Builder, or on MonitorBuilder with its set-prefixed setters, then call build(),
 * whose private constructor takes the fields into an immutable message. A Builder made from an
 * existing entry starts from that entry's values, so an entry can be rebuilt with a few fields
 * changed. equals and hashCode cover every field in declaration order.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * A named numeric measurement sent right away. Encoded by Wire.
 */
public final class MonitorEntry extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long pvid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String page;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String name;

    @ProtoField(tag = 5, type = Message.Datatype.DOUBLE)
    public final Double value;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer realtime;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public final Long sessionId;

    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public final Long sequence;

    /**
     * As a repeated message field, each list element is encoded as its own KeyValue message under
     * tag 9, in list order.
     */
    @ProtoField(tag = 9, label = Message.Label.REPEATED, messageType = KeyValue.class)
    public final List<KeyValue> data;

    private MonitorEntry(Builder builder) {
        this.timestamp = builder.timestamp;
        this.pvid = builder.pvid;
        this.page = builder.page;
        this.name = builder.name;
        this.value = builder.value;
        this.realtime = builder.realtime;
        this.sessionId = builder.sessionId;
        this.sequence = builder.sequence;
        // The entry keeps the list that immutableCopyOf returns, not the builder's own list, so
        // adding to the builder's list after build() does not change this entry.
        this.data = immutableCopyOf(builder.data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MonitorEntry)) return false;
        MonitorEntry o = (MonitorEntry) other;
        // List equality is order-sensitive, so the same KeyValue pairs in a different order make
        // two entries unequal.
        return equals(timestamp, o.timestamp)
                && equals(pvid, o.pvid)
                && equals(page, o.page)
                && equals(name, o.name)
                && equals(value, o.value)
                && equals(realtime, o.realtime)
                && equals(sessionId, o.sessionId)
                && equals(sequence, o.sequence)
                && equals(data, o.data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            result = result * 37 + (sessionId != null ? sessionId.hashCode() : 0);
            result = result * 37 + (sequence != null ? sequence.hashCode() : 0);
            // An absent list contributes 1 here rather than 0. That is the same value an empty
            // List's hashCode gives, so null and empty data hash alike.
            result = result * 37 + (data != null ? data.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<MonitorEntry> {
        public Long timestamp;
        public Long pvid;
        public String page;
        public String name;
        public Double value;
        public Integer realtime;
        public Long sessionId;
        public Long sequence;
        public List<KeyValue> data;

        public Builder() {
        }

        public Builder(MonitorEntry message) {
            super(message);
            // A null message leaves every field unset, the same as the no-argument constructor.
            if (message == null) return;
            this.timestamp = message.timestamp;
            this.pvid = message.pvid;
            this.page = message.page;
            this.name = message.name;
            this.value = message.value;
            this.realtime = message.realtime;
            this.sessionId = message.sessionId;
            this.sequence = message.sequence;
            // copyOf gives the builder its own list, so editing it before build() leaves the
            // source entry untouched.
            this.data = copyOf(message.data);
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

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder value(Double value) {
            this.value = value;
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

        public Builder data(List<KeyValue> data) {
            // checkForNulls rejects a list that holds a null element when the list is set, rather
            // than later at encoding.
            this.data = checkForNulls(data);
            return this;
        }

        @Override
        public MonitorEntry build() {
            return new MonitorEntry(this);
        }
    }

    /**
     * The builder under the name the agent uses, with a set-prefixed setter for each field.
     */
    public static final class MonitorBuilder extends Builder {
        public MonitorBuilder() {
        }

        public MonitorBuilder(MonitorEntry message) {
            super(message);
        }

        public MonitorBuilder setTimestamp(Long timestamp) {
            timestamp(timestamp);
            return this;
        }

        public MonitorBuilder setPvid(Long pvid) {
            pvid(pvid);
            return this;
        }

        public MonitorBuilder setPage(String page) {
            page(page);
            return this;
        }

        public MonitorBuilder setName(String name) {
            name(name);
            return this;
        }

        public MonitorBuilder setValue(Double value) {
            value(value);
            return this;
        }

        public MonitorBuilder setRealtime(Integer realtime) {
            realtime(realtime);
            return this;
        }

        public MonitorBuilder setSessionId(Long sessionId) {
            sessionId(sessionId);
            return this;
        }

        public MonitorBuilder setSequence(Long sequence) {
            sequence(sequence);
            return this;
        }

        public MonitorBuilder setData(List<KeyValue> data) {
            data(data);
            return this;
        }
    }
}
