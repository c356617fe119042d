package com.lantalio.qimsdk.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers of the chat SDK.
 */
public class FileUtils {

    /** Copies a file, making the target's folder; false when it fails. */
    public static boolean copy(File source, File target) {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            QLog.e(e, "copy failed: " + source);
            return false;
        }
    }

    /** A file's size as text: 512B, 1.50KB, 2.00MB, 1.00GB. */
    public static String getFormatFileSize(String path) {
        long size = new File(path).length();
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The chat's own folder (camera photos, received files), in the app's files. */
    public static File getImFileDir() {
        File dir = new File(QApplication.getContext().getFilesDir(), "im");
        dir.mkdirs();
        return dir;
    }

    /** The first count bytes of the file (fewer when it is shorter); empty when it can't be read. */
    public static byte[] toByteArray(File file, int count) {
        byte[] head = new byte[count];
        int read = 0;
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while (read < count && (n = in.read(head, read, count - read)) > 0) {
                read += n;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        byte[] result = new byte[read];
        System.arraycopy(head, 0, result, 0, read);
        return result;
    }

    /** The file path behind a picked uri: a file uri's path, or a content uri's data column; null if none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        return null;
    }
}
