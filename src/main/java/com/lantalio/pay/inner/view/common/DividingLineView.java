package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cashier's dividing line: the same thin line as the account pages' one.
 */
public class DividingLineView extends com.lantalio.atom.uc.common.view.DividingLineView {

    public DividingLineView(Context context) {
        super(context);
    }

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
