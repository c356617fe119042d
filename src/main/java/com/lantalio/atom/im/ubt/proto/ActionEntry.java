/*
 * Holds one user-action record as an immutable Wire message with eight optional tagged fields, one
 * of them a repeated list of KeyValue. Instances are made through Builder.build, because the
 * constructor is private and reads every field from the builder before calling setBuilder. equals
 * compares all eight fields, and hashCode caches its result in the inherited hashCode field.
 * ActionBuilder adds set-prefixed setters that forward to Builder's own setters.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * A user action on a page. Encoded by Wire.
 */
public final class ActionEntry extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Tags 1 to 8 and their datatypes decide how each field is written and read on the wire, so
     * changing one changes how the other side decodes the bytes.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long pvid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String page;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String type;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String localCode;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String value;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer realtime;

    /**
     * The repeated field names its element class in messageType, since the list's generic type is
     * erased at runtime.
     */
    @ProtoField(tag = 8, label = Message.Label.REPEATED, messageType = KeyValue.class)
    public final List<KeyValue> data;

    private ActionEntry(Builder builder) {
        this.timestamp = builder.timestamp;
        this.pvid = builder.pvid;
        this.page = builder.page;
        this.type = builder.type;
        this.localCode = builder.localCode;
        this.value = builder.value;
        this.realtime = builder.realtime;
        // Only the list passes through immutableCopyOf. The seven Long, Integer and String fields
        // are immutable values and are taken as they are.
        this.data = immutableCopyOf(builder.data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // The chain compares field by field in tag order through the inherited helper and stops at
        // the first difference. An object of any other class is never equal.
        if (other == this) return true;
        if (!(other instanceof ActionEntry)) return false;
        ActionEntry o = (ActionEntry) other;
        return equals(timestamp, o.timestamp)
                && equals(pvid, o.pvid)
                && equals(page, o.page)
                && equals(type, o.type)
                && equals(localCode, o.localCode)
                && equals(value, o.value)
                && equals(realtime, o.realtime)
                && equals(data, o.data);
    }

    @Override
    public int hashCode() {
        // A cached 0 means the hash has not been computed yet, so a message whose hash really
        // comes out 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 (int overflow wraps) and adds the next field's hash. A
            // null field adds 0, but the list adds 1 whether it is null or empty, since an empty
            // list's hash is 1. With only page set, the result is page.hashCode() × 37^5 + 1.
            result = (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (localCode != null ? localCode.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<ActionEntry> {
        public Long timestamp;
        public Long pvid;
        public String page;
        public String type;
        public String localCode;
        public String value;
        public Integer realtime;
        public List<KeyValue> data;

        public Builder() {
        }

        /**
         * Starts a builder from an existing message so that a changed message can be built from
         * it. With null, the builder stays empty after the superclass constructor.
         */
        public Builder(ActionEntry message) {
            super(message);
            if (message == null) return;
            this.timestamp = message.timestamp;
            this.pvid = message.pvid;
            this.page = message.page;
            this.type = message.type;
            this.localCode = message.localCode;
            this.value = message.value;
            this.realtime = message.realtime;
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

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder localCode(String localCode) {
            this.localCode = localCode;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder data(List<KeyValue> data) {
            // Unlike the scalar setters, the list passes through checkForNulls before it is
            // stored.
            this.data = checkForNulls(data);
            return this;
        }

        @Override
        public ActionEntry build() {
            // Each call builds a new message from the builder's current fields, so one builder can
            // build several messages.
            return new ActionEntry(this);
        }
    }

    /**
     * The builder under the name the agent uses, with a set-prefixed setter for each field.
     */
    public static final class ActionBuilder extends Builder {
        public ActionBuilder() {
        }

        public ActionBuilder(ActionEntry message) {
            super(message);
        }

        /**
         * Each set method calls the matching Builder setter and returns this typed as
         * ActionBuilder, so chained calls keep the subclass type. setData still goes through
         * checkForNulls.
         */
        public ActionBuilder setTimestamp(Long timestamp) {
            timestamp(timestamp);
            return this;
        }

        public ActionBuilder setPvid(Long pvid) {
            pvid(pvid);
            return this;
        }

        public ActionBuilder setPage(String page) {
            page(page);
            return this;
        }

        public ActionBuilder setType(String type) {
            type(type);
            return this;
        }

        public ActionBuilder setLocalCode(String localCode) {
            localCode(localCode);
            return this;
        }

        public ActionBuilder setValue(String value) {
            value(value);
            return this;
        }

        public ActionBuilder setRealtime(Integer realtime) {
            realtime(realtime);
            return this;
        }

        public ActionBuilder setData(List<KeyValue> data) {
            data(data);
            return this;
        }
    }
}
