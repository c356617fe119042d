/*
 * Thin wrappers over CommonUtils for reading and checking the contact form's text views.
 */
package com.lantalio.atom.uc.access.util;

import android.widget.TextView;

/**
 * Text checks of the contact form; the emptiness rules are CommonUtils'.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNotEmpty(String text) {
        return CommonUtils.isNotEmpty(text);
    }

    public static boolean isEmpty(TextView view) {
        return CommonUtils.isTextViewEmpty(view);
    }

    public static String getText(TextView view) {
        return CommonUtils.getTrimmedText(view);
    }

    /**
     * Removes every space from getText's result, so "138 1234 5678" becomes "13812345678".
     */
    public static String getTextWithoutSpace(TextView view) {
        return getText(view).replace(" ", "");
    }
}
