package com.lantalio.hy.plugin.photo.utils;

/**
 * Reads the thumbnail settings that pages give as text.
 */
public class ThumbnailUtil {

    /**
     * The longest side in pixels; -1 (keep the size) for text that is no number.
     */
    public static int parseMaxPixel(String maxPixel) {
        try {
            return Integer.parseInt(maxPixel.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The JPEG quality, 1 to 100; 100 for text that is no number.
     */
    public static int parseQuality(String quality) {
        try {
            return Integer.parseInt(quality.trim());
        } catch (Exception e) {
            return 100;
        }
    }
}
