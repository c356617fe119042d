package com.lantalio.atom.uc.utils;

/**
 * Holds the digits typed on the safe keyboard apart from the password boxes: the boxes only show
 * a mask, and the password is read back from here once all six are in.
 */
public class ShuffledCodeBuffer {

    private static final int LENGTH = 6;
    private static final String MASK = "*";
    private static final ShuffledCodeBuffer INSTANCE = new ShuffledCodeBuffer();

    private final char[] codes = new char[LENGTH];

    private ShuffledCodeBuffer() {
    }

    public static ShuffledCodeBuffer getInstance() {
        return INSTANCE;
    }

    /** Starts a new entry. */
    public synchronized void refresh() {
        clear();
    }

    /**
     * Stores the digit at the 1-based position and returns what the box shows in its place.
     * Positions outside 1..6 store nothing.
     */
    public synchronized String replaceAtPosition(int position, String code) {
        if (position >= 1 && position <= LENGTH && code != null && code.length() > 0) {
            codes[position - 1] = code.charAt(0);
        }
        return MASK;
    }

    /** The digits stored so far, in order, up to the first empty position. */
    public synchronized String collectChars() {
        StringBuilder sb = new StringBuilder();
        for (char c : codes) {
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public synchronized void clear() {
        for (int i = 0; i < LENGTH; i++) {
            codes[i] = 0;
        }
    }
}
