/*
 * Builds a keyboard view bound to the given EditText from the keyboard_identity key XML and the
 * idcard keyboard layout, passing two sizes of 30 dp and 20 dp that are converted to pixels for
 * this context's screen density.
 */
package com.lantalio.llama.qdesign.textInput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.utils.UnitUtils;

/**
 * 自定义身份证键盘
 */
public class KeyboardIdentity extends BaseCustomKeyboardView {
    @SuppressLint("ClickableViewAccessibility")
    public KeyboardIdentity(Context context, EditText ed) {
        super(context);
        init(ed, R.xml.keyboard_identity, R.layout.layout_idcard_keyboardview,
                UnitUtils.dpTopx(context,30),
                UnitUtils.dpTopx(context,20));
    }

}
