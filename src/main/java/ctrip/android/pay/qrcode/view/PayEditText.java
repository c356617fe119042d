package ctrip.android.pay.qrcode.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import ctrip.android.pay.base.ui.keyboard.PayNumberKeyBoardEditText;

/**
 * The pay password box of the QR-code check: an edit box with the pay number keyboard, kept out
 * of sight under the cells or dots that show what was typed.
 */
public class PayEditText extends FrameLayout {
    private final PayNumberKeyBoardEditText editText;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new PayNumberKeyBoardEditText(context);
        editText.setCursorVisible(false);
        editText.setAlpha(0f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getmEditText() {
        return editText;
    }

    public String getEditorText() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setInputMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
