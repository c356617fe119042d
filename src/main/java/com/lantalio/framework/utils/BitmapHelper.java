package com.lantalio.framework.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Sizes in screen pixels from density-independent ones, and bitmap loading.
 */
public class BitmapHelper {

    /**
     * @return dp in pixels, rounded
     */
    public static int px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dip2px(float dp) {
        return px(dp);
    }

    public static float dip2pxF(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * @return pixels in dp, rounded
     */
    public static int px2dip(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Pixels from a size given in pixels of the 2x design drafts.
     */
    public static int iPXToPX(float iPX) {
        return px(iPX / 2f);
    }

    /**
     * @return the image file's bitmap, null if it can't be read
     */
    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
