package com.lantalio.idscan.image;

/**
 * The image work of the scanner, in the native library "idscan_image": cropping a camera frame
 * (NV21) to RGBA pixels and an adaptive threshold. Where the library is not shipped, loaded stays
 * false and the scanner answers "-200".
 */
public final class ImageNativeLibrary {

    public static final boolean loaded;

    static {
        boolean ok;
        try {
            System.loadLibrary("idscan_image");
            ok = true;
        } catch (Throwable t) {
            ok = false;
        }
        loaded = ok;
    }

    private ImageNativeLibrary() {
    }

    /** Crops the frame (frameWidth x frameHeight) at (left, top) to width x height RGBA pixels. */
    public static native void RegionYUVtoRBGA(byte[] frame, int frameWidth, int frameHeight, int left, int top,
                                              int width, int height, int[] out);

    /** Black (0xFF000000) and white (0xFFFFFFFF) pixels out of the gray pixels, using temp. */
    public static native void AdaptiveThreshold(int[] gray, int width, int height, int[] temp, int[] out);
}
