/*
 * Copies a picture stream into a file under the app's pictures folder and returns a line for the
 * user, either the saved path or a failure notice.
 */
package com.lantalio.ochatsdk.util;

import android.content.Context;
import android.os.Environment;

import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a chat picture on the device.
 */
public class ImageUtils {

    /** Saves the picture into the app's pictures folder; returns what to tell the user. */
    public static String saveImageToLocalDir(Context context, InputStream stream) {
        if (stream == null) {
            return "保存失败";
        }
        // Falls back to the internal files folder, since getExternalFilesDir returns null when
        // external storage isn't available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        File file = new File(dir, "ochat_" + System.currentTimeMillis() + ".jpg");
        // Both the given stream and the file's stream are closed on leaving this block, whether
        // the copy succeeds or fails.
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return "图片已保存到" + file.getPath();
        } catch (IOException e) {
            QLog.e(e);
            return "保存失败";
        }
    }
}
