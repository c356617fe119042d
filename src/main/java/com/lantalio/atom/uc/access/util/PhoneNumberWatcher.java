package com.lantalio.atom.uc.access.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a mainland (86) mobile number in groups of 3, 4 and 4 digits, as "138 1234 5678".
 * separators is how many spaces go in at most (2 for a mobile number); the callers strip the
 * spaces again before they check or send the number.
 */
public class PhoneNumberWatcher implements TextWatcher {

    private static final int[] GROUP_ENDS = {3, 7};

    private final EditText editText;
    private final int separators;
    private boolean formatting;

    public PhoneNumberWatcher(EditText editText, int separators) {
        this.editText = editText;
        this.separators = Math.min(separators, GROUP_ENDS.length);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String shown = s.toString();
        String formatted = format(shown, separators);
        if (formatted.equals(shown)) {
            return;
        }
        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = countDigits(shown.substring(0, Math.max(0, Math.min(cursor, shown.length()))));
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        editText.setSelection(positionAfterDigits(formatted, digitsBeforeCursor));
    }

    /** The number without spaces, a space after each group end, at most separators spaces. */
    public static String format(String text, int separators) {
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        int groups = 0;
        for (int i = 0; i < digits.length(); i++) {
            if (groups < separators && i == GROUP_ENDS[groups]) {
                sb.append(' ');
                groups++;
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    private static int countDigits(String text) {
        return text.replace(" ", "").length();
    }

    private static int positionAfterDigits(String text, int digits) {
        int seen = 0;
        for (int i = 0; i < text.length(); i++) {
            if (seen == digits) {
                return i;
            }
            if (text.charAt(i) != ' ') {
                seen++;
            }
        }
        return text.length();
    }
}
