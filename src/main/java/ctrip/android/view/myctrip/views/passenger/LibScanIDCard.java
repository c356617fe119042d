/*
 * Loads the cardscan native library and exposes a native frame-scanning call. It also keeps a
 * static array of character boxes, which getCharPosition reads four ints at a time.
 */
package ctrip.android.view.myctrip.views.passenger;

import ctrip.foundation.AppContext;

public class LibScanIDCard {
    static {
        // If loading fails, the error is only printed. The class still initialises, and
        // scanByteIDCard then throws UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("cardscan");
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public LibScanIDCard() {
    }

    public static native String scanByteIDCard(byte[] bytes, int width, int height, int dataType, int direction, int left, int top, int right);

    private static int[] cPosition = new int[176];


    public static void setPostion(int[] position) {
        // Stores the caller's array reference, replacing the default 176-int buffer.
        cPosition = position;
    }

    public static Object getAppContext() {
        return AppContext.getContext().getApplicationContext();
    }

    public static class IC {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;
    }

    /**
     * Box index i reads elements 4i to 4i+3, so index 2 uses elements 8 to 11. The default array
     * holds 44 boxes, and any higher index throws ArrayIndexOutOfBoundsException.
     */
    public static IC getCharPosition(int index) {
        final IC box = new IC();
        box.left = cPosition[index * 4];
        box.top = cPosition[index * 4 + 1];
        box.right = cPosition[index * 4 + 2];
        box.bottom = cPosition[index * 4 + 3];
        return box;
    }

    public static boolean isTestB() {
        return true;
    }
}
