/*
 * Defines the Wire message for one package: an immutable MobileData holding a Header message and a
 * raw byte payload. Each has its own nested Builder. A caller fills a Header.Builder and builds
 * the header, then passes it with the payload bytes to a MobileData.Builder and calls build(). The
 * private constructors take the builder's field values and hand the builder to setBuilder. equals
 * and hashCode cover every field, and hashCode is cached in the field inherited from Message.
 */
package com.lantalio.atom.im.ubt.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * One package of the agent's TCP send: a header that identifies it and the compressed, enciphered
 * event batches. Encoded by Wire.
 */
public final class MobileData extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers and declared types fix the wire layout, so changing either breaks decoding of
     * data written under the old one.
     */
    @ProtoField(tag = 1)
    public final Header header;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString payload;

    private MobileData(Builder builder) {
        this.header = builder.header;
        this.payload = builder.payload;
        // Wire's setBuilder carries the builder's state beyond the declared fields, such as
        // unknown fields, into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MobileData)) return false;
        MobileData o = (MobileData) other;
        // Message.equals(a, b) treats two nulls as equal, so two packages with no header set still
        // match on that field.
        return equals(header, o.header) && equals(payload, o.payload);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A cached 0 means not yet computed. A package with neither header nor payload hashes to
        // 0, so it is recomputed on every call, with the same answer each time.
        if (result == 0) {
            result = (header != null ? header.hashCode() : 0);
            // Each field folds in with factor 37: a header hash of 5 and a payload hash of 2 give
            // 5 * 37 + 2 = 187.
            result = result * 37 + (payload != null ? payload.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * Builder fields are public and each setter returns the builder for chaining. build() may be
     * called more than once, and each call makes a new message from the current fields.
     */
    public static final class Builder extends Message.Builder<MobileData> {
        public Header header;
        public ByteString payload;

        public Builder() {
        }

        public Builder header(Header header) {
            this.header = header;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public MobileData build() {
            return new MobileData(this);
        }
    }

    /**
     * The package type, a random sequence id, the visitor id and the send time.
     */
    public static final class Header extends Message {
        private static final long serialVersionUID = 0L;

        @ProtoField(tag = 1, type = Message.Datatype.INT32)
        public final Integer type;

        @ProtoField(tag = 2, type = Message.Datatype.INT64)
        public final Long sequenceId;

        @ProtoField(tag = 3, type = Message.Datatype.STRING)
        public final String vid;

        @ProtoField(tag = 4, type = Message.Datatype.INT64)
        public final Long timestamp;

        private Header(Builder builder) {
            this.type = builder.type;
            this.sequenceId = builder.sequenceId;
            this.vid = builder.vid;
            this.timestamp = builder.timestamp;
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Header)) return false;
            Header o = (Header) other;
            return equals(type, o.type) && equals(sequenceId, o.sequenceId) && equals(vid, o.vid)
                    && equals(timestamp, o.timestamp);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                // For type 1 with the other three fields unset, the result runs 1, then 37, 1369
                // and 50653.
                result = (type != null ? type.hashCode() : 0);
                result = result * 37 + (sequenceId != null ? sequenceId.hashCode() : 0);
                result = result * 37 + (vid != null ? vid.hashCode() : 0);
                result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        public static final class Builder extends Message.Builder<Header> {
            public Integer type;
            public Long sequenceId;
            public String vid;
            public Long timestamp;

            public Builder() {
            }

            public Builder type(Integer type) {
                this.type = type;
                return this;
            }

            public Builder sequenceId(Long sequenceId) {
                this.sequenceId = sequenceId;
                return this;
            }

            public Builder vid(String vid) {
                this.vid = vid;
                return this;
            }

            public Builder timestamp(Long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            @Override
            public Header build() {
                return new Header(this);
            }
        }
    }
}
