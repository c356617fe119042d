package com.lantalio.atom.uc.access.util;

import android.widget.TextView;

import java.util.Collection;

/**
 * Text and list checks of the passenger and address forms; the emptiness rules are CommonUtils'.
 */
public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isEmpty(String text) {
        return CommonUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return CommonUtils.isNotEmpty(text);
    }

    public static boolean isEmpty(TextView view) {
        return CommonUtils.isTextViewEmpty(view);
    }

    public static <T> boolean isEmptyList(Collection<T> list) {
        return CommonUtils.isCollectionEmpty(list);
    }

    public static <T> boolean isNotEmptyList(Collection<T> list) {
        return CommonUtils.isCollectionNotEmpty(list);
    }

    /**
     * Two empty values are equal, so a field left blank matches a scan that found nothing.
     */
    public static boolean isEqual(String left, String right) {
        if (isEmpty(left) || isEmpty(right)) {
            return isEmpty(left) && isEmpty(right);
        }
        return left.trim().equals(right.trim());
    }

    /** The view's text, trimmed. */
    public static String textOf(TextView view) {
        return CommonUtils.getTrimmedText(view);
    }

    /** The view's text with every space taken out, as a phone number is sent. */
    public static String getTextNoSpace(TextView view) {
        return textOf(view).replace(" ", "");
    }

    /** The view's text as it stands, untrimmed. */
    public static String getTextString(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }
}
