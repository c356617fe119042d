package com.lantalio.pay.inner.utils;

/**
 * Android bug 5497: a full-screen page doesn't resize for the soft keyboard. The cashier's pages
 * aren't full-screen (they resize through their window's soft-input mode), so the fix has nothing
 * to adjust here.
 */
public class AndroidBug5497Workaround {

    public static void adjustFixBug() {
    }
}
