/*
 * Eager singleton holding a mutable flag for whether the gesture float close tip was shown.
 */
package com.lantalio.llama.qdesign;

public class QDApplication {

    private static QDApplication instance = new QDApplication();

    public boolean showedGestureFloatCloseTip = false;

    public static QDApplication getInstance() {
        return instance;
    }
}
