package com.lantalio.atom.im.apk.signing;

import java.nio.charset.Charset;

/**
 * Constants of the APK layout that ApkParser reads: the ZIP end-of-central-directory record and the
 * signing block of APK signature scheme v2, which sits just before the central directory.
 */
public class ApkConstants {

    /** Charset of the string values stored in the signing block and the archive comment. */
    public static final Charset CHARSET = Charset.forName("UTF-8");

    public static final int EOCD_SIGNATURE = 0x06054b50;
    public static final int EOCD_MIN_SIZE = 22;
    public static final int EOCD_COMMENT_MAX = 0xffff;

    public static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    public static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    /** The block's size (8 bytes) and magic (16 bytes) end it, right before the central directory. */
    public static final int APK_SIG_BLOCK_FOOTER_SIZE = 24;
}
