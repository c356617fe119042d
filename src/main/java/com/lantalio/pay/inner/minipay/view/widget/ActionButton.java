/*
 * Wraps an IconButton inflated from a layout, and the outer view forwards its text, enabled state
 * and click listener to that inner button instead of handling them itself.
 */
package com.lantalio.pay.inner.minipay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.IconButton;

public class ActionButton extends LinearLayout {

    private IconButton mButton;

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ActionButton(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_simple_actionbutton, this, true);
        mButton = (IconButton)rootView.findViewById(R.id.pub_pay_simple_actionbutton_btn);
    }
    
    /**
     * The varargs must hold exactly four values, which are passed on in the given order; any other
     * count, including none, sends four zeros. Example: setText("Pay", 10, 12) passes only two
     * values, so the button gets zeros.
     */
    public void setText(CharSequence sequence, int...paddingTopBottom) {
        if(paddingTopBottom.length==4) {
            mButton.setButtonText(sequence, paddingTopBottom[0], paddingTopBottom[1], paddingTopBottom[2], paddingTopBottom[3]);
        } else {
            mButton.setButtonText(sequence, 0, 0, 0, 0);
        }
    }
    
    /**
     * Only the inner button changes; this layout's own enabled flag stays as it was, since super
     * is not called.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mButton.setEnabled(enabled);
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        mButton.setOnClickListener(l);
    }
    
    public IconButton getButton() {
        return mButton;
    }

}
