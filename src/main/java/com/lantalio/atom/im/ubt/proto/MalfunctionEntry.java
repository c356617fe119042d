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

    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = KeyValue.class)
    public final List<KeyValue> data;

    private MalfunctionEntry(Builder builder) {
        this.timestamp = builder.timestamp;
        this.pvid = builder.pvid;
        this.page = builder.page;
        this.realtime = builder.realtime;
        this.data = immutableCopyOf(builder.data);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MalfunctionEntry)) return false;
        MalfunctionEntry o = (MalfunctionEntry) other;
        return equals(timestamp, o.timestamp)
                && equals(pvid, o.pvid)
                && equals(page, o.page)
                && equals(realtime, o.realtime)
                && equals(data, o.data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (pvid != null ? pvid.hashCode() : 0);
            result = result * 37 + (page != null ? page.hashCode() : 0);
            result = result * 37 + (realtime != null ? realtime.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 1);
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

        public Builder() {
        }

        public Builder(MalfunctionEntry message) {
            super(message);
            if (message == null) return;
            this.timestamp = message.timestamp;
            this.pvid = message.pvid;
            this.page = message.page;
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

        public Builder realtime(Integer realtime) {
            this.realtime = realtime;
            return this;
        }

        public Builder data(List<KeyValue> data) {
            this.data = checkForNulls(data);
            return this;
        }

        @Override
        public MalfunctionEntry build() {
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
    }
}
