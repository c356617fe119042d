/*
 * Path helpers: deleteFile returns false for a null or empty path or a failed delete, and
 * getFileName passes null through.
 */
package com.vallalia.atom.pagetrace.util;

import android.text.TextUtils;

import java.io.File;

public final class FileUtil2 {

    private FileUtil2() {
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** The last part of the path. */
    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }
}
