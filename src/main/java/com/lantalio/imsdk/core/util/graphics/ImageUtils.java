package com.lantalio.imsdk.core.util.graphics;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The chat's picture helpers, which the chat SDK's ImageUtils holds (a picture's size without
 * decoding it, sample sizes), and saving a picture to the gallery and a blurred background.
 */
public class ImageUtils extends com.lantalio.qimsdk.base.utils.graphics.ImageUtils {

    /** Copies the picture file into the device's pictures (as a GIF or a JPEG). */
    public static boolean saveToGallery(Context context, File file, boolean isGif) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, isGif ? "image/gif" : "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The picture, shrunk and scaled up again so that it looks blurred, as the view's background. */
    public static void blur(Bitmap bitmap, View view) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                Math.max(1, bitmap.getHeight() / 16), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        view.setBackground(new BitmapDrawable(view.getResources(), blurred));
    }
}
