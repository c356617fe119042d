/*
 * Describes one crash or error as an immutable Wire message of eleven optional fields. It holds
 * page and timing context, a repeated KeyValue list in data, the integer fields type and occur,
 * and the strings category, message, url and status. Values are set on a Builder or its
 * MalfunctionBuilder subclass and taken into final fields by build(), and a Builder made from an
 * existing entry starts from that entry's values. Compared with HybridEntry and MetricEntry, it
 * has no sessionId or sequence field. equals and hashCode cover all eleven fields.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * A crash or error of the app. Encoded by Wire.
 */
public final class MalfunctionEntry extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long pvid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String page;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer realtime;

    /**
     * data is the only repeated field and holds KeyValue messages; the other ten fields are single
     * optional values.
     */
    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = KeyValue.class)
    public final List<KeyValue> data;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String category;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String message;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String url;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public final String status;

    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public final Integer occur;

    private MalfunctionEntry(Builder builder) {
        this.timestamp = builder.timestamp;
        this.pvid = builder.pvid;
        this.page = builder.page;
        this.realtime = builder.realtime;
        // Only data goes through immutableCopyOf; the ten scalar fields are assigned as they are,
        // null included.
        this.data = immutableCopyOf(builder.data);
        this.type = builder.type;
        this.category = builder.category;
        this.message = builder.message;
        this.url = builder.url;
        this.status = builder.status;
        this.occur = builder.occur;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MalfunctionEntry)) return false;
        MalfunctionEntry o = (MalfunctionEntry) other;
        // data is compared as a list, element by element through KeyValue.equals, so two entries
        // match only when their pairs agree in the same order.
        return equals(timestamp, o.timestamp)
                && equals(pvid, o.pvid)
                && equals(page, o.page)
                && equals(realtime, o.realtime)
                && equals(data, o.data)
                && equals(type, o.type)
                && equals(category, o.category)
                && equals(message, o.message)
                && equals(url, o.url)
                && equals(status, o.status)
                && equals(occur, o.occur);
    }

    @Override
    public int hashCode() {
        // Null scalars add 0, but a null data list adds 1, the same as an empty list. An entry
        // whose fields are all null or empty reaches 1 at the data step, and the six later fields
        // each multiply by 37, giving 37^6 = 2565726409, which wraps in int to -1729240887.
        int result = hashCode;
        if (result == 0) {
            result = (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 1);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (category != null ? category.hashCode() : 0);
            result = result * 37 + (message != null ? message.hashCode() : 0);
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (status != null ? status.hashCode() : 0);
            result = result * 37 + (occur != null ? occur.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<MalfunctionEntry> {
        public Long timestamp;
        public Long pvid;
        public String page;
        public Integer realtime;
        public List<KeyValue> data;
        public Integer type;
        public String category;
        public String message;
        public String url;
        public String status;
        public Integer occur;

        public Builder() {
        }

        public Builder(MalfunctionEntry message) {
            super(message);
            // A null source leaves every field null.
            if (message == null) return;
            this.timestamp = message.timestamp;
            this.pvid = message.pvid;
            this.page = message.page;
            this.realtime = message.realtime;
            this.data = copyOf(message.data);
            this.type = message.type;
            this.category = message.category;
            // Inside this constructor, message names the parameter, so message.message is the
            // source entry's text and this.message is the builder's own field.
            this.message = message.message;
            this.url = message.url;
            this.status = message.status;
            this.occur = message.occur;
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

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder data(List<KeyValue> data) {
            // The list passes through Wire's checkForNulls before it is stored.
            this.data = checkForNulls(data);
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder occur(Integer occur) {
            this.occur = occur;
            return this;
        }

        @Override
        public MalfunctionEntry build() {
            // Each call builds a new entry from the values the builder holds at that moment.
            return new MalfunctionEntry(this);
        }
    }

    /**
     * The builder under the name the agent uses, with a set-prefixed setter for each field.
     */
    public static final class MalfunctionBuilder extends Builder {
        public MalfunctionBuilder() {
        }

        public MalfunctionBuilder(MalfunctionEntry message) {
            super(message);
        }

        /**
         * Like every set method in this subclass, this delegates to the base setter and returns
         * this as MalfunctionBuilder, so chained set calls keep the subclass type.
         */
        public MalfunctionBuilder setTimestamp(Long timestamp) {
            timestamp(timestamp);
            return this;
        }

        public MalfunctionBuilder setPvid(Long pvid) {
            pvid(pvid);
            return this;
        }

        public MalfunctionBuilder setPage(String page) {
            page(page);
            return this;
        }

        public MalfunctionBuilder setRealtime(Integer realtime) {
            realtime(realtime);
            return this;
        }

        public MalfunctionBuilder setData(List<KeyValue> data) {
            data(data);
            return this;
        }
        public MalfunctionBuilder setType(Integer type) {
            type(type);
            return this;
        }

        public MalfunctionBuilder setCategory(String category) {
            category(category);
            return this;
        }

        public MalfunctionBuilder setMessage(String message) {
            message(message);
            return this;
        }

        public MalfunctionBuilder setUrl(String url) {
            url(url);
            return this;
        }

        public MalfunctionBuilder setStatus(String status) {
            status(status);
            return this;
        }

        /**
         * MalfunctionBuilder adds no state of its own, so the inherited build() reads the Builder
         * fields these setters fill and returns a MalfunctionEntry.
         */
        public MalfunctionBuilder setOccur(Integer occur) {
            occur(occur);
            return this;
        }
    }
}
