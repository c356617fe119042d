/*
 * Builds and reads the chat channel's frames by hand with protobuf's CodedOutputStream and
 * CodedInputStream. A ProtoMessage is immutable: toDelimitedByteArray gives the bytes written to
 * the socket, and parseFrom turns one body back into a message. ProtobufParser strips the length
 * prefix before calling parseFrom.
 */
package com.lantalio.qimsdk.base.protobuf.common;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The chat channel's frame: a protobuf message (field 1 signalType, 2 from, 3 to, 4 the body, the
 * JSON of one of base.module.message's messages), written with protobuf's wire codec and sent
 * length-delimited (a varint length before each message).
 */
public final class ProtoMessageOuterClass {

    /** Signal types: the login handshake, the JSON messages (their own t says which), a heartbeat. */
    public static final int SIGNAL_AUTH = 1;
    public static final int SIGNAL_AUTH_OK = 2;
    public static final int SIGNAL_AUTH_FAILED = 3;
    public static final int SIGNAL_MESSAGE = 4;
    public static final int SIGNAL_HEARTBEAT = 5;

    private ProtoMessageOuterClass() {
    }

    public static final class ProtoMessage {
        private final int signalType;
        private final String from;
        private final String to;
        private final String message;

        /**
         * Null texts become empty strings, so the getters never return null and toByteArray always
         * has a string to write.
         */
        public ProtoMessage(int signalType, String from, String to, String message) {
            this.signalType = signalType;
            this.from = from == null ? "" : from;
            this.to = to == null ? "" : to;
            this.message = message == null ? "" : message;
        }

        public int getSignalType() {
            return signalType;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getMessage() {
            return message;
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CodedOutputStream coded = CodedOutputStream.newInstance(out);
                // All four fields are written every time, even 0 and empty text. For signalType 4
                // the bytes start with tag 0x08 and then value 0x04, and field 2's tag is 0x12 (2
                // shifted left 3, or'd with wire type 2).
                coded.writeInt32(1, signalType);
                coded.writeString(2, from);
                coded.writeString(3, to);
                coded.writeString(4, message);
                coded.flush();
                return out.toByteArray();
            } catch (IOException e) {
                // The codec declares a checked IOException, so it is rethrown unchecked to keep
                // this method's signature free of it.
                throw new IllegalStateException(e);
            }
        }

        /** The message with its varint length before it, as it goes on the socket. */
        public byte[] toDelimitedByteArray() {
            try {
                byte[] body = toByteArray();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                CodedOutputStream coded = CodedOutputStream.newInstance(out);
                // The prefix is the body's byte count as a varint: a 300-byte body is preceded by
                // 0xAC 0x02.
                coded.writeUInt32NoTag(body.length);
                coded.writeRawBytes(body);
                coded.flush();
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static ProtoMessage parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            int signalType = 0;
            String from = "", to = "", message = "";
            int tag;
            while ((tag = in.readTag()) != 0) {
                // The tag's low 3 bits are the wire type; shifting them off leaves the field
                // number. Unlisted fields are skipped, so extra fields from a sender still parse,
                // and absent fields keep 0 or empty text.
                switch (tag >>> 3) {
                    case 1: signalType = in.readInt32(); break;
                    case 2: from = in.readString(); break;
                    case 3: to = in.readString(); break;
                    case 4: message = in.readString(); break;
                    default: in.skipField(tag);
                }
            }
            return new ProtoMessage(signalType, from, to, message);
        }
    }
}
