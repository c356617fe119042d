package com.lantalio.atom.uc.access.util;

import android.graphics.Bitmap;

import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the card scanner: the scanned frames are saved as JPEG into the app's CardScan folder.
 */
public final class BitmapFileUtil {

    private BitmapFileUtil() {
    }

    /** Makes sure the folder stands; what it holds stays. */
    public static boolean prepareDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the files in the folder (not the folder itself). */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                QLog.e("BitmapFileUtil", "can't delete " + file);
            }
        }
    }

    /** Writes the bitmap as a JPEG to path, replacing a file of that name; false when it fails. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            QLog.e(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
