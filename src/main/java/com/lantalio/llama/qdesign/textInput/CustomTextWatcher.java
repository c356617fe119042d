package com.lantalio.llama.qdesign.textInput;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an EditText and keeps its text grouped with spaces as the space type says, e.g. an
 * ID card number as "110101 19900101 123X", with at most maxLength characters, spaces included.
 */
public class CustomTextWatcher implements TextWatcher {

    public enum SpaceType {
        /** ID card number: groups of 6, 8 and 4 characters. */
        IDCardNumberTypeForRN(6, 8, 4);

        private final int[] groups;

        SpaceType(int... groups) {
            this.groups = groups;
        }
    }

    private EditText editText;
    private int maxLength;
    private SpaceType spaceType;
    private boolean formatting;

    public void setEditText(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    /** The text with its spaces put where the groups end; characters past the last group are kept. */
    static String format(String text, SpaceType spaceType, int maxLength) {
        String plain = text.replace(" ", "");
        StringBuilder out = new StringBuilder();
        int index = 0;
        for (int g = 0; g < spaceType.groups.length && index < plain.length(); g++) {
            if (g > 0) {
                out.append(' ');
            }
            int end = g == spaceType.groups.length - 1 ? plain.length() : Math.min(plain.length(), index + spaceType.groups[g]);
            out.append(plain, index, end);
            index = end;
        }
        if (maxLength > 0 && out.length() > maxLength) {
            out.setLength(maxLength);
        }
        return out.toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || spaceType == null) {
            return;
        }
        String text = s.toString();
        String formatted = format(text, spaceType, maxLength);
        if (formatted.equals(text)) {
            return;
        }
        // The cursor stays after the same character it followed, whatever spaces moved.
        int cursor = editText.getSelectionEnd();
        int before = cursor < 0 ? 0 : text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        int position = 0;
        for (int seen = 0; position < formatted.length() && seen < before; position++) {
            if (formatted.charAt(position) != ' ') {
                seen++;
            }
        }
        editText.setSelection(position);
    }
}
