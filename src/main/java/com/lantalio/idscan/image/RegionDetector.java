package com.lantalio.idscan.image;

/**
 * Finds the machine-readable zone in a thresholded image: the lowest band of rows dense with
 * black pixels, taken up to two text lines high. Gives {top, bottom, left, right}, or null.
 */
public final class RegionDetector {

    private static final int BLACK = 0xFF000000;

    private RegionDetector() {
    }

    public static int[] detect(int[] binary, int width, int height) {
        boolean[] inked = new boolean[height];
        for (int y = 0; y < height; y++) {
            int count = 0;
            for (int x = 0; x < width; x++) {
                if (binary[y * width + x] == BLACK) {
                    count++;
                }
            }
            inked[y] = count * 20 > width;
        }
        int bottom = height - 1;
        while (bottom >= 0 && !inked[bottom]) {
            bottom--;
        }
        if (bottom < 0) {
            return null;
        }
        // two lines of text with the gap between them
        int top = bottom;
        int lines = 1;
        while (top > 0) {
            if (inked[top - 1]) {
                top--;
            } else if (lines < 2) {
                int gapEnd = top - 1;
                while (gapEnd > 0 && !inked[gapEnd]) {
                    gapEnd--;
                }
                if (!inked[gapEnd] || top - gapEnd > (bottom - top + 1)) {
                    break;
                }
                top = gapEnd;
                lines++;
            } else {
                break;
            }
        }
        int left = width;
        int right = -1;
        for (int y = top; y <= bottom; y++) {
            for (int x = 0; x < width; x++) {
                if (binary[y * width + x] == BLACK) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (right < left) {
            return null;
        }
        return new int[]{top, bottom, left, right};
    }
}
