/*
 * Defines the Wire message for a page view: timestamp, pvid and page for the current view,
 * prevPvid and prevPage for the one before it, a duration, realtime, and a repeated KeyValue list.
 * A caller fills Builder, or PageViewBuilder with its set-prefixed setters, and calls build(). The
 * private constructor turns the builder's values into an immutable entry. A Builder made from an
 * existing entry starts from its values, so a view can be reissued with fields changed. equals and
 * hashCode take every field in declaration order.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * One view of a page, with the page before it. Encoded by Wire.
 */
public final class PageViewEntry extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long pvid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String page;

    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public final Long prevPvid;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String prevPage;

    @ProtoField(tag = 6, type = Message.Datatype.INT64)
    public final Long duration;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer realtime;

    /**
     * Repeated message field: each KeyValue is written as a separate entry under tag 8, in list
     * order.
     */
    @ProtoField(tag = 8, label = Message.Label.REPEATED, messageType = KeyValue.class)
    public final List<KeyValue> data;

    private PageViewEntry(Builder builder) {
        this.timestamp = builder.timestamp;
        this.pvid = builder.pvid;
        this.page = builder.page;
        this.prevPvid = builder.prevPvid;
        this.prevPage = builder.prevPage;
        this.duration = builder.duration;
        this.realtime = builder.realtime;
        // The entry holds the immutable list immutableCopyOf returns, so later edits to the
        // builder's list do not reach an entry already built.
        this.data = immutableCopyOf(builder.data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PageViewEntry)) return false;
        PageViewEntry o = (PageViewEntry) other;
        // Two views are equal only when every field matches, including data in the same order; a
        // null and a set field never match.
        return equals(timestamp, o.timestamp)
                && equals(pvid, o.pvid)
                && equals(page, o.page)
                && equals(prevPvid, o.prevPvid)
                && equals(prevPage, o.prevPage)
                && equals(duration, o.duration)
                && equals(realtime, o.realtime)
                && equals(data, o.data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Scalar fields that are unset add 0, so a view with only timestamp set hashes as its
            // timestamp hash times 37 to the seventh power, plus the data term.
            result = (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (prevPvid != null ? prevPvid.hashCode() : 0);
            result = result * 37 + (prevPage != null ? prevPage.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            // Unset data adds 1, the value an empty List's hashCode also gives, so null and empty
            // data do not change the hash differently.
            result = result * 37 + (data != null ? data.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<PageViewEntry> {
        public Long timestamp;
        public Long pvid;
        public String page;
        public Long prevPvid;
        public String prevPage;
        public Long duration;
        public Integer realtime;
        public List<KeyValue> data;

        public Builder() {
        }

        public Builder(PageViewEntry message) {
            super(message);
            // Passing null yields a builder with every field unset.
            if (message == null) return;
            this.timestamp = message.timestamp;
            this.pvid = message.pvid;
            this.page = message.page;
            this.prevPvid = message.prevPvid;
            this.prevPage = message.prevPage;
            this.duration = message.duration;
            this.realtime = message.realtime;
            // copyOf gives the builder a list of its own, so changing it does not alter the source
            // entry.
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

        public Builder prevPvid(Long prevPvid) {
            this.prevPvid = prevPvid;
            return this;
        }

        public Builder prevPage(String prevPage) {
            this.prevPage = prevPage;
            return this;
        }

        public Builder duration(Long duration) {
            this.duration = duration;
            return this;
        }

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder data(List<KeyValue> data) {
            // A list with a null element is rejected here by checkForNulls, when it is set.
            this.data = checkForNulls(data);
            return this;
        }

        @Override
        public PageViewEntry build() {
            return new PageViewEntry(this);
        }
    }

    /**
     * The builder under the name the agent uses, with a set-prefixed setter for each field.
     */
    public static final class PageViewBuilder extends Builder {
        public PageViewBuilder() {
        }

        public PageViewBuilder(PageViewEntry message) {
            super(message);
        }

        public PageViewBuilder setTimestamp(Long timestamp) {
            timestamp(timestamp);
            return this;
        }

        public PageViewBuilder setPvid(Long pvid) {
            pvid(pvid);
            return this;
        }

        public PageViewBuilder setPage(String page) {
            page(page);
            return this;
        }

        public PageViewBuilder setPrevPvid(Long prevPvid) {
            prevPvid(prevPvid);
            return this;
        }

        public PageViewBuilder setPrevPage(String prevPage) {
            prevPage(prevPage);
            return this;
        }

        public PageViewBuilder setDuration(Long duration) {
            duration(duration);
            return this;
        }

        public PageViewBuilder setRealtime(Integer realtime) {
            realtime(realtime);
            return this;
        }

        public PageViewBuilder setData(List<KeyValue> data) {
            data(data);
            return this;
        }
    }
}
