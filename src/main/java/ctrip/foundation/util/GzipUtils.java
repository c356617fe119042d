/*
 * Compresses and decompresses whole byte arrays in memory with the JDK gzip streams; each method
 * builds its own streams and closes them before returning, so nothing is shared between calls.
 */
package ctrip.foundation.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 解压
     */
    public static byte[] gunzip(byte[] compressed) throws IOException {
        // Null or zero-length input skips decompression and returns this empty array, never null.
        byte[] result = new byte[0];
        if (compressed != null && compressed.length > 0) {
            ByteArrayOutputStream out = null;
            ByteArrayInputStream in = null;
            GZIPInputStream gunzip = null;
            try {
                out = new ByteArrayOutputStream();
                in = new ByteArrayInputStream(compressed);
                gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[1024];
                int offset = -1;
                // read returns -1 at the end of the gzip data; each pass copies only the offset
                // bytes actually read into the output.
                while ((offset = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, offset);
                }
                result = out.toByteArray();
            } finally {
                if (gunzip != null) {
                    gunzip.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }
        return result;
    }

    /**
     * 加压
     */
    public static byte[] gzip(byte[] bodys, byte[] attach) throws IOException {
        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;

        byte[] result;
        try {

            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(bodys);
            // attach is written into the same compressed stream after bodys, so gunzip of the
            // result yields the two arrays joined end to end.
            if (attach != null && attach.length > 0) {
                gzip.write(attach);
            }
            // Closing finishes the gzip stream and writes its trailer; reading out before this
            // would give incomplete data.
            gzip.close();
            result = out.toByteArray();
        } finally {

            if (out != null) {
                out.close();
            }
        }
        return result;
    }
}
