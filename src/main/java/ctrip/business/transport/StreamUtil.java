/*
 * Reads exact byte counts from an InputStream: readLength pulls a fixed 8-byte length field and
 * decodes it with ByteStreamReader, and readFully reads a given number of payload bytes. Both loop
 * because a single read may return fewer bytes than requested. Neither returns partial data.
 */
package ctrip.business.transport;

import ctrip.business.handle.ByteStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class StreamUtil {

    public static int readLength(InputStream is) throws IOException {

        byte[] bytes = new byte[8];
        int readByteSize = 0;
        // Reads of 5 then 3 bytes fill the field; 5 bytes followed by end of stream leave
        // readByteSize at 5 and trigger the exception below.
        while (readByteSize < 8) {
            int n = is.read(bytes, readByteSize, 8 - readByteSize);
            if (n == -1) {
                break;
            }
            readByteSize += n;
        }

        if (readByteSize != 8) {
            throw new RuntimeException("readByteSize=" + readByteSize
                    + ",should be " + 8);
        }

        ByteStreamReader reader = new ByteStreamReader(bytes);
        return reader.readInt(8);
    }

    /**
     * A payload larger than sliceLen is read in chunks of at most sliceLen into a buffer that
     * starts at sliceLen bytes; smaller ones go straight into an exact-size array. With a
     * non-negative sliceLen, needLength 0 returns an empty array.
     */
    public static byte[] readFully(InputStream is, int needLength, int sliceLen)
            throws IOException {

        if (needLength < 0) {
            throw new IOException("invalid needLength=" + needLength);
        }

        byte[] bytes;
        int totalLength = 0;
        if (needLength > sliceLen) {

            bytes = new byte[sliceLen];
            int offset = 0;
            while (offset < needLength) {
                int currReadLen = needLength - offset;
                int readedLength = 0;

                if (currReadLen > sliceLen) {
                    currReadLen = sliceLen;
                }

                if (offset + currReadLen > bytes.length) {
                    // The buffer doubles but never past needLength, while still fitting this
                    // chunk: with needLength 10000 and sliceLen 4096, full reads grow it from 4096
                    // to 8192 to 10000.
                    int grown = (int) Math.min((long) bytes.length * 2, (long) needLength);
                    bytes = Arrays.copyOf(bytes, Math.max(offset + currReadLen, grown));
                }

                readedLength = is.read(bytes, offset, currReadLen);

                // End of stream on this path throws IOException, while a short read on the direct
                // path throws RuntimeException below, so callers must expect both types.
                if (readedLength == -1) {
                    throw new IOException(
                            "stream ended : needLength=" + needLength
                                    + ",totalLength=" + totalLength);
                }

                offset += readedLength;
                totalLength += readedLength;
            }

            if (bytes.length != needLength) {
                bytes = Arrays.copyOf(bytes, needLength);
            }
        } else {
            bytes = new byte[needLength];
            while (totalLength < needLength) {
                int n = is.read(bytes, totalLength, needLength - totalLength);
                if (n == -1) {
                    break;
                }
                totalLength += n;
            }
        }

        // Only the direct path can arrive here short, because the chunked loop exits only once
        // offset reaches needLength.
        if (totalLength != needLength) {
            // a short read is reported to the caller
            throw new RuntimeException(
                    "totalLength!=needLength : needLength=" + needLength
                            + ",totalLength=" + totalLength);
        }

        return bytes;
    }

}
