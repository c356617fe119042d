/*
 * Turns socket reads into ProtoMessages by reading a varint length prefix and then that many body
 * bytes. Any incomplete tail is kept for the next call.
 */
package com.lantalio.qimsdk.base.protobuf.stream;

import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the socket's bytes and cuts them into length-delimited ProtoMessages; a message split
 * across reads waits for its rest.
 */
public class ProtobufParser {

    /**
     * Bytes left over from the last call, an unfinished prefix or body; empty when the last call
     * ended on a frame boundary.
     */
    private byte[] pending = new byte[0];

    /**
     * Synchronized because pending is shared between calls.
     */
    public synchronized List<ProtoMessageOuterClass.ProtoMessage> parse(byte[] data, int offset, int length) throws IOException {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(pending, 0, pending.length);
        joined.write(data, offset, length);
        byte[] buffer = joined.toByteArray();
        List<ProtoMessageOuterClass.ProtoMessage> messages = new ArrayList<>();
        int position = 0;
        while (position < buffer.length) {
            int size = 0, shift = 0, cursor = position;
            boolean complete = false;
            // The varint holds 7 bits per byte, low bits first, and a set high bit means another
            // byte follows; at most 5 bytes are read. Example: 0xAC 0x02 gives 44 + (2 << 7) =
            // 300.
            while (cursor < buffer.length && shift < 35) {
                byte b = buffer[cursor++];
                size |= (b & 0x7f) << shift;
                shift += 7;
                if ((b & 0x80) == 0) {
                    complete = true;
                    break;
                }
            }
            // Stops at a prefix or body that hasn't fully arrived; the bytes from position on wait
            // in pending.
            if (!complete || cursor + size > buffer.length) {
                break;
            }
            byte[] body = new byte[size];
            System.arraycopy(buffer, cursor, body, 0, size);
            try {
                messages.add(ProtoMessageOuterClass.ProtoMessage.parseFrom(body));
            } catch (IOException e) {
                // An unreadable body is logged and skipped. Position still moves past it, so the
                // next frame stays aligned.
                QLog.e(e, "chat frame unreadable");
            }
            position = cursor + size;
        }
        pending = new byte[buffer.length - position];
        System.arraycopy(buffer, position, pending, 0, pending.length);
        return messages;
    }
}
