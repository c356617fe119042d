package com.lantalio.idscan.algo;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The machine-readable zone's alphabet. The classifier's labels are its index: 0-9, A-Z (10-35) and
 * the filler '&lt;' (36); these are also the characters' values in the check digits.
 */
final class MrzConstants {

    static final SparseArray<String> LABELS = new SparseArray<>(37);
    /** The first character of a travel document's zone: its kind. */
    static final Set<Character> FIRST_CHARS = new HashSet<>(Arrays.asList('P', 'I', 'A', 'C', 'V'));

    static {
        for (int i = 0; i < 10; i++) {
            LABELS.put(i, String.valueOf((char) ('0' + i)));
        }
        for (int i = 0; i < 26; i++) {
            LABELS.put(10 + i, String.valueOf((char) ('A' + i)));
        }
        LABELS.put(36, "<");
    }

    private MrzConstants() {
    }
}
