package com.lantalio.atom.uc.utils;

import java.io.File;

/**
 * Sizes of files and folders on disk.
 */
public class FileSizeUtils {

    /** The bytes of a file, or of everything under a folder; 0 when it does not exist. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
