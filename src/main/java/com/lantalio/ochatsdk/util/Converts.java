package com.lantalio.ochatsdk.util;

import java.util.Locale;

/**
 * Sizes as the chat shows them: bytes under 1 KB, then KB and MB with one decimal.
 */
public final class Converts {

    private Converts() {
    }

    public static String convertFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }
}
