/*
 * Declares install, open and close entry points for block, leak and strict-mode monitoring. Every
 * method has an empty body, so these calls change no state.
 */
package com.vallalia.avra;

import android.content.Context;

/**
 * No-op switches for the block, leak and strict mode monitors.
 */
public class AVRARuntimeSwitch {

    public static void installBlock() {
    }

    /**
     * The Context argument is accepted but not used.
     */
    public static void installLeak(Context context) {
    }

    public static void installStrictMode() {
    }

    public static void openBlockSwitch() {
    }

    public static void openLeakSwitch() {
    }

    public static void openStrictModeSwitch() {
    }

    public static void openAllSwitch() {
    }

    public static void closeBlockSwitch() {
    }

    public static void closeLeakSwitch() {
    }

    public static void closeStrictModeSwitch() {
    }

    public static void closeAllSwitch() {
    }
}
