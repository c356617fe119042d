package com.lantalio.cock.utils.crypto;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Map;

/**
 * The chat API's binary frame: a 2-byte type, a 4-byte body length (both big-endian), then the
 * body. ImpConductor sends its JSON request in one frame and reads the answer's body from one.
 */
public final class ProtocolUtil {

    private static final int HEAD = 6;

    private ProtocolUtil() {
    }

    public static byte[] assemble(short type, byte[] body) {
        byte[] data = body == null ? new byte[0] : body;
        return ByteBuffer.allocate(HEAD + data.length).putShort(type).putInt(data.length).put(data).array();
    }

    /**
     * The frame's type and body; a frame shorter than its head or than the length it states is
     * refused.
     */
    public static Map.Entry<Short, byte[]> parseMsg(byte[] frame) {
        if (frame == null || frame.length < HEAD) {
            throw new IllegalArgumentException("frame shorter than its head");
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        short type = buffer.getShort();
        int length = buffer.getInt();
        if (length < 0 || length > buffer.remaining()) {
            throw new IllegalArgumentException("frame body shorter than " + length);
        }
        byte[] body = new byte[length];
        buffer.get(body);
        return new AbstractMap.SimpleImmutableEntry<Short, byte[]>(type, body);
    }
}
