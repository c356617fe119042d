package com.lantalio.atom.train.common.ui.textwatcher;

import android.text.Editable;
import android.widget.TextView;

/** The TextWatcher callbacks, each with the view whose text changed. */
public interface OnTextChangeListener {

    void beforeTextChanged(TextView view, CharSequence s, int start, int count, int after);

    void onTextChanged(TextView view, CharSequence s, int start, int before, int count);

    void afterTextChanged(TextView view, Editable s);
}
