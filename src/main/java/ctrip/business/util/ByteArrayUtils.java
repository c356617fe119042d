/*
 * Small helpers that drop, copy and join byte arrays, returning an empty array in place of null.
 */
package ctrip.business.util;

public class ByteArrayUtils {

    public static byte[] skipBytes(byte[] array, int skipByteCount) {
        byte[] ret = new byte[0];
        // Example: 10 bytes with skipByteCount 4 give the last 6 bytes; a null array or a count
        // larger than the length gives an empty array.
        if ((array != null) && (array.length >= skipByteCount)) {
            ret = new byte[array.length - skipByteCount];
            System.arraycopy(array, skipByteCount, ret, 0, ret.length);
        }

        return ret;
    }

    public static byte[] sliceBytes(byte[] array, int startIndex, int length) {
        byte[] ret = new byte[0];
        // Only startIndex is checked here; the copy then takes exactly length bytes from it.
        if ((array != null) && (array.length >= startIndex)) {
            ret = new byte[length];
            System.arraycopy(array, startIndex, ret, 0, length);
        }

        return ret;
    }

    public static byte[] concatBytes(byte[] byte1, byte[] byte2) {
        if (((byte1 == null) || (byte1.length <= 0))
                && ((byte2 == null) || (byte2.length <= 0)))
            return new byte[0];

        // When one side is empty the other array is returned as is, not copied.
        if ((byte1 == null) || (byte1.length <= 0))
            return byte2;
        if ((byte2 == null) || (byte2.length <= 0))
            return byte1;

        byte[] data3 = new byte[byte1.length + byte2.length];

        System.arraycopy(byte1, 0, data3, 0, byte1.length);
        System.arraycopy(byte2, 0, data3, byte1.length, byte2.length);

        return data3;
    }

}
