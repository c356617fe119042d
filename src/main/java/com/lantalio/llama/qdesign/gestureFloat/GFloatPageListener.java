/*
 * Callbacks: one receives an int height difference, the other takes no arguments.
 */
package com.lantalio.llama.qdesign.gestureFloat;

public interface GFloatPageListener {
    void onCalcDHeaderHeight(int diffHeight);

    void onGetFooterHeight();
}
