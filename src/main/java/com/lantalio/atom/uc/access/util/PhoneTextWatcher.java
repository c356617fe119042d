package com.lantalio.atom.uc.access.util;

import android.widget.EditText;

/**
 * The contact form's name for PhoneNumberWatcher: the same 3-4-4 grouping.
 */
public class PhoneTextWatcher extends PhoneNumberWatcher {

    public PhoneTextWatcher(EditText editText, int separators) {
        super(editText, separators);
    }
}
