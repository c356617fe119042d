/*
 * Reads an APK file from disk in three steps. It scans the file's tail for the ZIP
 * end-of-central-directory record and takes the central directory offset from that record. It then
 * reads the 24-byte footer just before that offset and, when the footer checks out, splits the
 * signing block into id-to-value buffers. A separate ZipFile open checks for a manifest entry as
 * the v1 flag. All raw reads go through read, whose little-endian buffers match the byte order of
 * both structures, and parse fills one ApkInfo with the results.
 */
package com.lantalio.atom.im.apk.parser;

import com.lantalio.atom.im.apk.signing.ApkConstants;
import com.lantalio.atom.im.apk.signing.ApkInfo;
import com.lantalio.atom.im.apk.signing.EocdRecord;
import com.lantalio.atom.im.apk.signing.V2SignBlock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Reads an APK's end-of-central-directory record (with its comment) and, when the APK is signed
 * with scheme v2, the id-value pairs of its signing block.
 */
public class ApkParser {

    /**
     * Throws IOException only when no end record is found. A signing block whose footer does not
     * check out is not an error: it leaves the v2 block null. The v1 check runs after the
     * RandomAccessFile is closed.
     */
    public static ApkInfo parse(String path) throws IOException {
        File file = new File(path);
        ApkInfo info = new ApkInfo(file);
        try (RandomAccessFile apk = new RandomAccessFile(file, "r")) {
            long eocdOffset = findEocd(apk);
            if (eocdOffset < 0) {
                throw new IOException("not a zip archive: " + path);
            }
            // The record is read from its offset to the end of the file, so the buffer holds the
            // fixed 22 bytes plus the whole comment.
            EocdRecord eocd = new EocdRecord(read(apk, eocdOffset, (int) (apk.length() - eocdOffset)));
            info.setEocd(eocd);
            // The offset is masked to its low 32 bits as unsigned, so a value with the top bit set
            // reads as, for example, 0x80000000 rather than a negative number.
            info.setV2SignBlock(readV2Block(apk, eocd.getCentralDirOffset() & 0xffffffffL));
        }
        info.setV1(hasV1Signature(file));
        return info;
    }

    /**
     * Returns the absolute offset of the end record, or -1. The record is 22 bytes plus a comment
     * of at most 0xffff bytes, so only the last 22 + 65535 bytes (or the whole file if it is
     * shorter) need to be read.
     */
    private static long findEocd(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        if (length < ApkConstants.EOCD_MIN_SIZE) {
            return -1;
        }
        int tail = (int) Math.min(length, ApkConstants.EOCD_MIN_SIZE + ApkConstants.EOCD_COMMENT_MAX);
        ByteBuffer buffer = read(apk, length - tail, tail);
        // The scan goes backwards from tail - 22, the place of a record with an empty comment that
        // ends exactly at the file end. Each step back allows one more comment byte: with tail
        // 100, a match at i 78 needs comment length 0, and one at i 70 needs 8.
        for (int i = tail - ApkConstants.EOCD_MIN_SIZE; i >= 0; i--) {
            // The comment length must reach exactly to the end of the file.
            if (buffer.getInt(i) == ApkConstants.EOCD_SIGNATURE
                    && (buffer.getShort(i + 20) & 0xffff) == tail - i - ApkConstants.EOCD_MIN_SIZE) {
                // Turns the buffer index into a file offset. For a 70000-byte file, tail is 65557
                // and a match at i 65535 gives 4443 + 65535 = 69978, the last 22 bytes.
                return length - tail + i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the bytes before the central directory do not form a signing block. The
     * size in the footer counts everything after the block's leading 8-byte size field, so the
     * block starts at centralDirOffset - blockSize - 8.
     */
    private static V2SignBlock readV2Block(RandomAccessFile apk, long centralDirOffset) throws IOException {
        if (centralDirOffset < ApkConstants.APK_SIG_BLOCK_FOOTER_SIZE) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirOffset - ApkConstants.APK_SIG_BLOCK_FOOTER_SIZE,
                ApkConstants.APK_SIG_BLOCK_FOOTER_SIZE);
        if (footer.getLong(8) != ApkConstants.APK_SIG_BLOCK_MAGIC_LO
                || footer.getLong(16) != ApkConstants.APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        // For example, a central directory at 4096 with blockSize 1000 gives a start of 3088, and
        // 1008 bytes are read below.
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < ApkConstants.APK_SIG_BLOCK_FOOTER_SIZE || blockStart < 0) {
            return null;
        }
        ByteBuffer block = read(apk, blockStart, (int) (blockSize + 8));
        Map<Integer, ByteBuffer> pairs = new LinkedHashMap<>();
        // Pairs sit between the leading size field (8 bytes) and the footer. Each pair is an
        // 8-byte length, a 4-byte id, then length - 4 value bytes.
        int position = 8;
        int end = block.capacity() - ApkConstants.APK_SIG_BLOCK_FOOTER_SIZE;
        while (position + 12 <= end) {
            long pairLength = block.getLong(position);
            // A length under 4 cannot hold the id, and a pair reaching past the pairs area ends
            // the scan; pairs already read are kept.
            if (pairLength < 4 || position + 8 + pairLength > end) {
                break;
            }
            int id = block.getInt(position + 8);
            byte[] value = new byte[(int) pairLength - 4];
            for (int i = 0; i < value.length; i++) {
                value[i] = block.get(position + 12 + i);
            }
            // A later pair with the same id replaces the earlier value, while the LinkedHashMap
            // keeps the key at its first position.
            pairs.put(id, ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN));
            // A pair of length 20 at position 8 moves position to 8 + 8 + 20 = 36.
            position += 8 + (int) pairLength;
        }
        // The whole block buffer, including both size fields and the magic, is kept along with the
        // pairs.
        return new V2SignBlock(pairs, block);
    }

    /**
     * Only checks whether a manifest entry exists, without looking at any signature. A file that
     * ZipFile cannot open counts as false rather than failing parse.
     */
    private static boolean hasV1Signature(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("META-INF/MANIFEST.MF") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * readFully throws EOFException, an IOException, if the file ends before size bytes. Every
     * absolute get in this class relies on the little-endian order set here.
     */
    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
