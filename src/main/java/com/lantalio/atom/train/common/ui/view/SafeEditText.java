/*
 * Keeps an editable field's text grouped with spaces after every edit: phone input becomes 3-4-4,
 * other input 6-8 and then the rest. beforeTextChanged records whether the edit deletes a single
 * separator space, and afterTextChanged then also deletes the neighbouring character, rebuilds the
 * text keeping only digits, x and X, and moves the cursor to match. The isFormatting flag makes
 * both hooks ignore the callbacks fired by that rebuild.
 */
package com.lantalio.atom.train.common.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;

public class SafeEditText extends TClearableEditText {

    private boolean isFormatting;
    private boolean deletingHyphen;
    private int hyphenStart;
    private boolean deletingBackward;
    private boolean isPhone;

    public SafeEditText(Context context) {
        super(context);
        init();
    }


    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        isPhone();
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
        isPhone();
    }

    /**
     * Only an input type exactly equal to TYPE_CLASS_PHONE counts as phone; setInputType repeats
     * the check after construction.
     */
    private void isPhone() {
        isPhone = getInputType() == InputType.TYPE_CLASS_PHONE;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeTextChangedIntercept(s, start, count, after);
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterTextChangedIntercept(s);
        super.afterTextChanged(s);
    }


    private void beforeTextChangedIntercept(CharSequence s, int start, int count, int after) {
        if (isFormatting) {
            return;
        }
        int prevSelectionStart = Selection.getSelectionStart(s);
        int prevSelectionEnd = Selection.getSelectionEnd(s);

        // Only a collapsed cursor removing exactly one space counts; the cursor sitting just after
        // the space means backspace.
        if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == ' ' && prevSelectionStart == prevSelectionEnd) {
            deletingHyphen = true;
            hyphenStart = start;
            if (prevSelectionStart == start + 1) {
                deletingBackward = true;
            } else {
                deletingBackward = false;
            }
        } else {
            deletingHyphen = false;
        }
    }

    private void afterTextChangedIntercept(Editable s) {
        if (isFormatting) {
            return;
        }
        isFormatting = true;
        // Deleting only a space would let the regrouping put it back, so the character beside it
        // goes too. For example, backspace at the space in "138 1234" leaves "1381234", this
        // removes "8" to give "131234", and regrouping yields "131 234".
        if (deletingHyphen && hyphenStart > 0) {
            if (deletingBackward) {
                if (hyphenStart - 1 < s.length()) {
                    s.delete(hyphenStart - 1, hyphenStart);
                    Selection.setSelection(s, hyphenStart - 1);
                }
            } else {
                if (hyphenStart < s.length()) {
                    s.delete(hyphenStart, hyphenStart + 1);
                    Selection.setSelection(s, hyphenStart);
                }
            }
        }

        int start = Selection.getSelectionStart(s);
        char[] newTextArray = new char[s.length()];
        s.getChars(0, s.length(), newTextArray, 0);

        // The text is rebuilt from a copy: spaces and any character other than a digit, x or X are
        // dropped, and the cursor moves left for each dropped character before it.
        s.clear();
        for (int i = 0; i < newTextArray.length; i++) {

            if (isPhone && TextUtils.isDigitsOnly(Character.toString(newTextArray[i]))) {
                s.append(newTextArray[i]);
            } else if (!TextUtils.isDigitsOnly(Character.toString(newTextArray[i])) && 'x' != newTextArray[i] && 'X' != newTextArray[i]) {
                if (i < start - 1) {
                    start--;
                }
            } else {
                s.append(newTextArray[i]);
            }

            // 手机号按 3-4-4 分组，其他按 6-8-4 分组，组间插入空格
            if (isPhone) {
                // A space is appended as soon as a group fills, so the text can end with a space.
                if (s.length() == 3 || s.length() == 8) {
                    s.append(' ');
                    if (i < start - 1) {
                        start++;
                    }
                }
            } else {
                if (s.length() == 6 || s.length() == 15) {
                    s.append(' ');
                    if (i < start - 1) {
                        start++;
                    }
                }
            }
        }


        if (deletingHyphen) {
            if (deletingBackward) {

            }
        }
        // Keeps the cursor within the rebuilt text's range.
        if (start < 0) {
            start = 0;
        }
        Selection.setSelection(s, start > s.length() ? s.length() : start);
        isFormatting = false;
    }
}
