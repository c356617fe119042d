package com.lantalio.idscan.algo;

/**
 * The character classifier of the scanner, in the native library "idscan_cnn": it takes a 28x28
 * image (one value a pixel) and gives the index of its label in MrzConstants. Where the library is
 * not shipped, loaded stays false and the scanner answers "-200".
 */
final class CNN {

    static final boolean loaded;

    static {
        boolean ok;
        try {
            System.loadLibrary("idscan_cnn");
            ok = true;
        } catch (Throwable t) {
            ok = false;
        }
        loaded = ok;
    }

    private CNN() {
    }

    static native int predict(int[] pixels);
}
