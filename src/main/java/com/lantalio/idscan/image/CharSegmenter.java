/*
 * Splits a thresholded zone into two text lines, then each line into glyph bitmaps. The row split,
 * the column splits and the cropping all read the same binary array, row-major with the given
 * width, where 0xFF000000 marks ink. The region is {top, bottom, left, right} with inclusive
 * bounds.
 */
package com.lantalio.idscan.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts the machine-readable zone into its two lines, and each line into its characters, each
 * scaled to the 28x28 image the classifier takes (ink white on black, in every channel).
 */
public final class CharSegmenter {

    private static final int BLACK = 0xFF000000;
    private static final int SIZE = 28;

    private CharSegmenter() {
    }

    /**
     * Returns a raw array of two lists of Bitmap, upper line first. Each bitmap is a new 28×28
     * image owned by the caller.
     */
    public static List[] segment(int[] binary, int[] pixels, int[] region, int width) {
        int top = region[0];
        int bottom = region[1];
        int left = region[2];
        int right = region[3];
        // the emptiest row near the middle splits the two lines
        int middle = (top + bottom) / 2;
        int split = middle;
        int least = Integer.MAX_VALUE;
        // Only the middle half of the rows is searched. For top 0 and bottom 40, middle is 20 and
        // rows 10 to 30 are tested.
        for (int y = top + (bottom - top) / 4; y <= bottom - (bottom - top) / 4; y++) {
            int count = 0;
            for (int x = left; x <= right; x++) {
                if (binary[y * width + x] == BLACK) {
                    count++;
                }
            }
            // The fewest black pixels wins. On a tie the row closer to the middle wins, so among
            // equally empty rows 18 and 21, row 21 (distance 1) is chosen.
            if (count < least || (count == least && Math.abs(y - middle) < Math.abs(split - middle))) {
                least = count;
                split = y;
            }
        }
        // The split row itself belongs to neither line.
        return new List[]{line(binary, width, top, split - 1, left, right),
                line(binary, width, split + 1, bottom, left, right)};
    }

    private static List<Bitmap> line(int[] binary, int width, int top, int bottom, int left, int right) {
        List<Bitmap> chars = new ArrayList<>();
        int x = left;
        while (x <= right) {
            // Skips blank columns. The inner x <= right check stops the scan at the right edge, so
            // the outer loop ends.
            while (x <= right && !columnInked(binary, width, x, top, bottom)) {
                x++;
            }
            int start = x;
            while (x <= right && columnInked(binary, width, x, top, bottom)) {
                x++;
            }
            // A run of one or more inked columns is one character. Glyphs that touch form a single
            // run.
            if (x > start) {
                chars.add(glyph(binary, width, start, x - 1, top, bottom));
            }
        }
        return chars;
    }

    private static boolean columnInked(int[] binary, int width, int x, int top, int bottom) {
        for (int y = top; y <= bottom; y++) {
            if (binary[y * width + x] == BLACK) {
                return true;
            }
        }
        return false;
    }

    private static Bitmap glyph(int[] binary, int width, int left, int right, int top, int bottom) {
        int w = right - left + 1;
        // Keeps the height at least 1 when a line's bounds collapse, so the cell array and the
        // bitmap have a positive size.
        int h = Math.max(bottom - top + 1, 1);
        int[] cell = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Inverts the colours: ink becomes white on black, as the classifier expects.
                cell[y * w + x] = binary[(top + y) * width + left + x] == BLACK ? Color.WHITE : Color.BLACK;
            }
        }
        Bitmap source = Bitmap.createBitmap(cell, w, h, Bitmap.Config.ARGB_8888);
        Bitmap scaled = Bitmap.createScaledBitmap(source, SIZE, SIZE, true);
        // createScaledBitmap may return its input when the size already matches. Recycling only in
        // the other case keeps the returned bitmap usable.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
