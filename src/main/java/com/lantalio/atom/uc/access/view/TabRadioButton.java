/*
 * RadioButton whose label is drawn with a fake bold style while it is checked and normal weight
 * otherwise.
 */
package com.lantalio.atom.uc.access.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TabRadioButton extends RadioButton {

    public TabRadioButton(Context context) {
        super(context);
    }

    public TabRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TabRadioButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public TabRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on every draw before super.onDraw, so the weight follows the current checked state
        // on each redraw.
        this.getPaint().setFakeBoldText(isChecked());
        super.onDraw(canvas);
    }
}
