package com.lantalio.imsdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small files of the chat SDK: the remembered user name and device id (in the app's private
 * files, by name, or in a given file) and copies of media into the caches. Failures are logged and
 * leave the file as it was.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Writes content to the app's private file of that name; overwrite false appends to it. */
    public static void writeToFile(String content, String fileName, Context context, boolean overwrite) {
        writeToFile(content, new File(context.getFilesDir(), fileName), overwrite);
    }

    /** Writes content to the file; overwrite false appends to it. */
    public static void writeToFile(String content, File file, boolean overwrite) {
        if (content == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, !overwrite)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
    }

    /** The first line of the app's private file of that name, or null if there is none. */
    public static String readFirstLine(String fileName, Context context) {
        return readFirstLine(new File(context.getFilesDir(), fileName), context);
    }

    /** The first line of the file, or null if there is none. */
    public static String readFirstLine(File file, Context context) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            return reader.readLine();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /** Deletes the app's private file of that name. */
    public static boolean deleteFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).delete();
    }

    /** Copies from into to, replacing what to held (the chat SDK's copy does it). */
    public static void copy(File from, File to) {
        if (from != null && to != null && from.exists()) {
            com.lantalio.qimsdk.base.utils.FileUtils.copy(from, to);
        }
    }

    /** A file's size as text (the chat SDK's format). */
    public static String getFormatFileSize(String path) {
        return com.lantalio.qimsdk.base.utils.FileUtils.getFormatFileSize(path);
    }

    /**
     * Saves a video's first frame as a JPEG in the cache beside the other media, and gives its
     * path; null when the video can't be read.
     */
    public static String getFristFrameOfFile(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            File file = new File(new File(videoPath).getParentFile(), new File(videoPath).getName() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A file: URI of a local path. */
    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /** The file path of a picked document (the chat SDK reads it from its provider). */
    public static String getPath(Context context, Uri uri) {
        return com.lantalio.qimsdk.base.utils.FileUtils.getPath(context, uri);
    }
}
