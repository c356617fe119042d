package com.lantalio.atom.uc.access.util;

import android.widget.TextView;

/**
 * Reads the password inputs. A password keeps its spaces, so the text is not trimmed.
 */
public final class UCInputUtil {

    private UCInputUtil() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static String getInputText(TextView input) {
        return input == null || input.getText() == null ? "" : input.getText().toString();
    }
}
