/*
 * Holds the fields shared by a batch of events as an immutable Wire protocol buffer message: three
 * strings plus two repeated KeyValue lists. Callers fill an EventEntry.Builder, or its
 * EventEntryBuilder subclass with set-prefixed setters, and call build(), which takes the
 * builder's values into final fields. Wire encodes the annotated fields by their tag numbers. A
 * builder can be seeded from an existing message to derive a changed copy. equals compares all
 * five fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

/**
 * What every batch of events shares: the app, the visitor and the common attributes. Encoded by Wire.
 */
public final class EventEntry extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers, not field names, identify each field in the encoded bytes, so changing a tag
     * breaks decoding of data written with the old one.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String vid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String clientCode;

    /**
     * Each element of this repeated field is a KeyValue message; list equality is order-sensitive,
     * so the same pairs in a different order make two entries unequal.
     */
    @ProtoField(tag = 4, label = Message.Label.REPEATED, messageType = KeyValue.class)
    public final List<KeyValue> metaData;

    @ProtoField(tag = 5, label = Message.Label.REPEATED, messageType = KeyValue.class)
    public final List<KeyValue> globalVars;

    private EventEntry(Builder builder) {
        this.appId = builder.appId;
        this.vid = builder.vid;
        this.clientCode = builder.clientCode;
        // Lists go through immutableCopyOf while the scalars are assigned directly; the string
        // values are immutable, so later builder changes to them do not reach this message.
        this.metaData = immutableCopyOf(builder.metaData);
        this.globalVars = immutableCopyOf(builder.globalVars);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof EventEntry)) return false;
        EventEntry o = (EventEntry) other;
        return equals(appId, o.appId)
                && equals(vid, o.vid)
                && equals(clientCode, o.clientCode)
                && equals(metaData, o.metaData)
                && equals(globalVars, o.globalVars);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field is a cache in which 0 means not yet computed, so a message
        // whose hash works out to 0 is recomputed on every call. Null strings add 0 and null lists
        // add 1, which equals an empty list's hash. With every field null or empty the steps give
        // 0, 0, 0, then 0*37+1 = 1, then 1*37+1 = 38.
        int result = hashCode;
        if (result == 0) {
            result = (appId != null ? appId.hashCode() : 0);
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (clientCode != null ? clientCode.hashCode() : 0);
            result = result * 37 + (metaData != null ? metaData.hashCode() : 1);
            result = result * 37 + (globalVars != null ? globalVars.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<EventEntry> {
        public String appId;
        public String vid;
        public String clientCode;
        public List<KeyValue> metaData;
        public List<KeyValue> globalVars;

        public Builder() {
        }

        public Builder(EventEntry message) {
            super(message);
            // A null source leaves every field null, the same as the no-argument constructor.
            if (message == null) return;
            this.appId = message.appId;
            this.vid = message.vid;
            this.clientCode = message.clientCode;
            this.metaData = copyOf(message.metaData);
            this.globalVars = copyOf(message.globalVars);
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder vid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder clientCode(String clientCode) {
            this.clientCode = clientCode;
            return this;
        }

        public Builder metaData(List<KeyValue> metaData) {
            // The list passes through Wire's checkForNulls before it is stored.
            this.metaData = checkForNulls(metaData);
            return this;
        }

        public Builder globalVars(List<KeyValue> globalVars) {
            this.globalVars = checkForNulls(globalVars);
            return this;
        }

        @Override
        public EventEntry build() {
            // Each call creates a new message from the current builder values, so the builder
            // stays usable and can build again.
            return new EventEntry(this);
        }
    }

    /**
     * The builder under the name the agent uses, with a set-prefixed setter for each field.
     */
    public static final class EventEntryBuilder extends Builder {
        public EventEntryBuilder() {
        }

        public EventEntryBuilder(EventEntry message) {
            super(message);
        }

        /**
         * Each set method delegates to the matching base setter and returns this typed as
         * EventEntryBuilder, so a chain of set calls keeps the subclass type; calling a base
         * setter such as appId first yields a plain Builder without the set methods.
         */
        public EventEntryBuilder setAppId(String appId) {
            appId(appId);
            return this;
        }

        public EventEntryBuilder setVid(String vid) {
            vid(vid);
            return this;
        }

        public EventEntryBuilder setClientCode(String clientCode) {
            clientCode(clientCode);
            return this;
        }

        public EventEntryBuilder setMetaData(List<KeyValue> metaData) {
            metaData(metaData);
            return this;
        }

        public EventEntryBuilder setGlobalVars(List<KeyValue> globalVars) {
            globalVars(globalVars);
            return this;
        }
    }
}
