/*
 * Builds a keyboard view bound to the given EditText from the keyboard_num_capital key XML and the
 * capital keyboard layout, passing two sizes of 22 dp and 18 dp that are converted to pixels for
 * this context's screen density.
 */
package com.lantalio.llama.qdesign.textInput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.utils.UnitUtils;

/**
 * 自定义大写数字安全键盘
 */
public class KeyboardNumCapital extends BaseCustomKeyboardView {
    @SuppressLint("ClickableViewAccessibility")
    public KeyboardNumCapital(Context context, EditText ed) {
        super(context);
        init(ed, R.xml.keyboard_num_capital, R.layout.layout_capital_keyboardview,
                UnitUtils.dpTopx(context,22),
                UnitUtils.dpTopx(context,18));
    }

}
