/*
 * Reads length-prefixed packets from a socket stream: an 8-byte length header, then a body of
 * exactly that many bytes read in bounded slices.
 */
package ctrip.business.transport;

import ctrip.business.handle.ByteStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class StreamUtil {

    /**
     * Makes a single read call, and a read may return fewer than 8 bytes even when more are
     * coming. That case throws a RuntimeException, not an IOException. The 8 bytes are then
     * decoded as one int by ByteStreamReader.
     */
    public static int readLength(InputStream is) throws IOException {

        byte[] bytes = new byte[8];
        int readByteSize = is.read(bytes);

        if (readByteSize != 8) {
            throw new RuntimeException("readByteSize=" + readByteSize
                    + ",should be " + 8);
        }

        ByteStreamReader reader = new ByteStreamReader(bytes);
        int packageLength = reader.readInt(8);
        return packageLength;
    }

    /**
     * For lengths above sliceLen, each read asks for at most sliceLen bytes, and the buffer grows
     * by doubling, capped at needLength. Example with needLength 3000, sliceLen 1024 and full
     * reads: the buffer is 1024, grows to 2048 for the second slice, then to 3000 for the last 952
     * bytes, so no final trim is needed.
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

                // Growing to at least offset + currReadLen keeps the read inside the buffer even
                // when doubling falls short.
                if (offset + currReadLen > bytes.length) {
                    int grown = (int) Math.min((long) bytes.length * 2, (long) needLength);
                    bytes = Arrays.copyOf(bytes, Math.max(offset + currReadLen, grown));
                }

                readedLength = is.read(bytes, offset, currReadLen);

                // End of stream before needLength bytes is an error, while a merely short read
                // just loops for the rest.
                if (readedLength == -1) {
                    throw new IOException(
                            "stream ended : needLength=" + needLength
                                    + ",totalLength=" + totalLength);
                }

                offset += readedLength;
                totalLength += readedLength;
            }

            // Trims the extra capacity so the returned array's length equals needLength.
            if (bytes.length != needLength) {
                bytes = Arrays.copyOf(bytes, needLength);
            }
        } else {
            // At or below sliceLen only one read is made, so a short read returns an array whose
            // unread tail stays zero. A needLength of 0 yields an empty array.
            bytes = new byte[needLength];
            totalLength = is.read(bytes);
        }

        if (totalLength != needLength) {
            // created but never thrown: a short read still returns the buffer
            new RuntimeException(
                    "totalLength!=needLength : needLength=" + needLength
                            + ",totalLength=" + totalLength);
        }

        return bytes;
    }

}
