/*
 * Orders cache entries by key length, shorter first, and breaks ties by string comparison of the
 * keys; for example "9" sorts before "10", and "10" before "11".
 */
package com.vallalia.atom.pagetrace.business;

import java.util.Comparator;
import java.util.Map;

final class KeyLengthComparator implements Comparator<Map.Entry<String, String>> {

    final LogCache cache;
    KeyLengthComparator(LogCache c) {
        this.cache = c;
    }

    @Override
    public final int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
        return entry1.getKey().length() == entry2.getKey().length() ? entry1.getKey().compareTo(entry2.getKey()): entry1
            .getKey().length()
            - entry2.getKey().length();
    }
}
