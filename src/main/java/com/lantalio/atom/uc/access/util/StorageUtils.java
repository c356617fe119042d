/*
 * Builds storage path constants when the class loads, and deletes file trees. Most roots come from
 * the app-specific external files directory, falling back to internal storage, so
 * AppContextHolder.context must be set before this class is first used.
 */
package com.lantalio.atom.uc.access.util;

import android.os.Environment;

import com.lantalio.atom.uc.access.ctscan.AppContextHolder;

import java.io.File;

public final class StorageUtils {

    public static String ctripDir = getStorageRoot() + "/Ctrip/";
    public static final String cacheDir = getStorageRoot() + "/Ctrip/cache/";
    public static final String ctripMediaDir = getStorageRoot() + "/CtripMedia/";
    public static final String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FSaCdeR2e/";
    public static final String mediaDir = externalRootDir + "/MEDIA";

    private static String getStorageRoot() {
        // This returns null when shared storage is unavailable, which is why the internal files
        // directory is used instead.
        File externalRootDir = AppContextHolder.context.getExternalFilesDir(null);
        if (externalRootDir == null) {
            externalRootDir = AppContextHolder.context.getFilesDir();
        }
        return externalRootDir.getAbsolutePath();
    }

    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        // Children are deleted first because File.delete fails on a non-empty directory. A null
        // listing from an I/O error is handled like an empty one.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
            file.delete();
        }
    }
}
