/*
 * Pairs one string key with one string value as an immutable Wire message, and serves as the
 * element type of the repeated fields in EventEntry, MalfunctionEntry and MetricEntry.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One named text value of an event. Encoded by Wire.
 */
public final class KeyValue extends Message {
    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String key;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String value;

    /**
     * Unlike the builder path, this constructor skips setBuilder; either argument may be null and
     * is stored as given.
     */
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private KeyValue(Builder builder) {
        this.key = builder.key;
        this.value = builder.value;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof KeyValue)) return false;
        KeyValue o = (KeyValue) other;
        return equals(key, o.key)
                && equals(value, o.value);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field. For key "a" and value null the
        // result is 97*37+0 = 3589. With both fields null it is 0, which counts as not cached, so
        // it is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = (key != null ? key.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static class Builder extends Message.Builder<KeyValue> {
        public String key;
        public String value;

        public Builder() {
        }

        public Builder(KeyValue message) {
            super(message);
            if (message == null) return;
            this.key = message.key;
            this.value = message.value;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public KeyValue build() {
            return new KeyValue(this);
        }
    }
}
