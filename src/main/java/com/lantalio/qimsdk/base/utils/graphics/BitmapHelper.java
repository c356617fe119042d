/*
 * Decodes bitmaps from a file path or an app resource. The sized file overload reads the bounds
 * first to choose a subsample factor. The resource overload returns a mutable ARGB_8888 copy, or
 * null on OutOfMemoryError.
 */
package com.lantalio.qimsdk.base.utils.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantalio.tools.log.QLog;

public class BitmapHelper {

    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, which the
        // sample-size step needs.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, height * width);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeResource(Resources resources, int resourceId) {
        Bitmap result = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
            result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
        } catch (OutOfMemoryError error) {
            QLog.e(error);
        }
        return result;

    }

}
