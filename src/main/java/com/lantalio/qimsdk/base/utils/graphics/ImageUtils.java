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

    public enum ImageType {
        GIF, PNG, JPEG, BMP, UNKNOWN
    }

    /** The picture's format by its first bytes (its file signature). */
    public static ImageType adjustImageType(byte[] head) {
        if (head == null || head.length < 2) {
            return ImageType.UNKNOWN;
        }
        if (head.length >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        if (head.length >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8) {
            return ImageType.JPEG;
        }
        if (head[0] == 'B' && head[1] == 'M') {
            return ImageType.BMP;
        }
        return ImageType.UNKNOWN;
    }
}
