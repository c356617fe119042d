package com.lantalio.qimsdk.base.utils.graphics;

import android.graphics.BitmapFactory;

/**
 * Picture size arithmetic.
 */
public class ImageUtils {

    /** A picture file's bounds (outWidth, outHeight), read without decoding it. */
    public static BitmapFactory.Options getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** As below, for a picture whose bounds the options hold. */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        return computeSampleSize(options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
    }

    /**
     * The sample size (1, 2, 4, 8, then multiples of 8) that brings a w x h picture within
     * maxNumOfPixels pixels and its shorter side within minSideLength; -1 leaves a limit out.
     */
    public static int computeSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
        int lower = maxNumOfPixels < 0 ? 1 : (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
        int upper = minSideLength < 0 ? 128 : (int) Math.min(Math.floor((double) w / minSideLength), Math.floor((double) h / minSideLength));
        int initial;
        if (upper < lower) {
            initial = lower;
        } else if (maxNumOfPixels < 0 && minSideLength < 0) {
            initial = 1;
        } else {
            initial = minSideLength < 0 ? lower : upper;
        }
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }
}
