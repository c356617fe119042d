package ctrip.business.handle;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes fixed-width fields: text is encoded in the writer's charset and padded with spaces to the
 * field's width, which ByteStreamReader trims away again.
 */
public class BytesWriter {
    private final ByteArrayOutputStream out;
    private final String charset;

    public BytesWriter(int initialSize, String charset) {
        this.out = new ByteArrayOutputStream(Math.max(initialSize, 16));
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * Text longer than the width is cut at the width.
     */
    public void writeString(String value, int length) throws UnsupportedEncodingException {
        byte[] bytes = (value == null ? "" : value).getBytes(charset);
        int n = Math.min(bytes.length, length);
        out.write(bytes, 0, n);
        writeEmpty(length - n);
    }

    public void writeNumber(long value, int length) throws UnsupportedEncodingException {
        writeString(String.valueOf(value), length);
    }

    public void writeInt(int value, int length) throws UnsupportedEncodingException {
        writeNumber(value, length);
    }

    public void writeEmpty(int length) {
        for (int i = 0; i < length; i++) {
            out.write(' ');
        }
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public byte[] getBytes() {
        return out.toByteArray();
    }

    public byte[] toBytes() {
        return getBytes();
    }
}
