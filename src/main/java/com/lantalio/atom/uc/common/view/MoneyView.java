package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An amount of money shown with the yuan sign before it.
 */
public class MoneyView extends TextView {

    public MoneyView(Context context) {
        this(context, null);
    }

    public MoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.rgb(0xff, 0x66, 0x00));
    }

    /** Null or empty shows nothing. */
    public void setMoneyStr(String money) {
        setText(money == null || money.length() == 0 ? "" : "\u00a5" + money);
    }
}
