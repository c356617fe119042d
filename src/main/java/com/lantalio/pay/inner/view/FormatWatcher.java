/*
 * Rewrites a bank card field's text after each edit: every non-digit is dropped, a space goes
 * after each fourth digit, and the cursor is put back behind the same number of digits as before.
 * Other types pass through untouched, and mFormatting keeps the watcher's own replace from
 * starting another pass.
 */
package com.lantalio.pay.inner.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats what is typed into a field as the user types. Type 3: a bank card number, its digits in
 * groups of four split by spaces.
 */
public class FormatWatcher implements TextWatcher {

    private static final int TYPE_BANK_CARD = 3;
    private static final int GROUP = 4;

    private final EditText mEditText;
    private final int mType;
    /**
     * True only while this watcher rewrites the text, because its replace fires afterTextChanged
     * again.
     */
    private boolean mFormatting;

    public FormatWatcher(EditText editText, int type) {
        mEditText = editText;
        mType = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting || mType != TYPE_BANK_CARD) {
            return;
        }
        String text = s.toString();
        // Example: deleting the space in "1234 5678" leaves "12345678" with the cursor at 4. Four
        // digits precede the cursor, so the text becomes "1234 5678" again and the cursor lands at
        // 4, before the space.
        int cursor = mEditText.getSelectionEnd();
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
                if (i < cursor) {
                    digitsBeforeCursor++;
                }
            }
        }
        StringBuilder formatted = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % GROUP == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
            if (i < digitsBeforeCursor) {
                newCursor = formatted.length();
            }
        }
        // When the text is already in this form, nothing is replaced and the cursor the user set
        // stays where it is.
        if (formatted.toString().equals(text)) {
            return;
        }
        mFormatting = true;
        try {
            s.replace(0, s.length(), formatted);
            // Clamped to the new text's length.
            mEditText.setSelection(Math.min(newCursor, s.length()));
        } finally {
            mFormatting = false;
        }
    }
}
