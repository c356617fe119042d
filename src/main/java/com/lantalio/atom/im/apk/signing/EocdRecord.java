/*
 * Wraps the raw bytes of a ZIP end-of-central-directory record.
 */
package com.lantalio.atom.im.apk.signing;

import java.nio.ByteBuffer;

public class EocdRecord {
    private ByteBuffer buffer;

    public EocdRecord(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Absolute read at byte 16, where that record keeps the central directory offset; the position
     * is unchanged and the buffer's byte order applies.
     */
    public int getCentralDirOffset() {
        return buffer.getInt(16);
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public String toString() {
        return "Eocd{" +
                "data=" + buffer +
                '}';
    }
}
