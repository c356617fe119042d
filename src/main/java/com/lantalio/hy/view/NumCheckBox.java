/*
 * The view's TextView text is the number, and the checked flag chooses both that text and the
 * background. Every state change rebuilds the round background in refresh, so the fill colour
 * always matches the checked flag.
 */
package com.lantalio.hy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round tick box that shows the picture's place in the selection when ticked: an empty white
 * ring when not, a filled circle with the number when it is.
 */
public class NumCheckBox extends TextView {
    /**
     * Fill of the ticked circle, fully opaque.
     */
    private static final int CHECKED_COLOR = 0xFF1BA9BA;

    private boolean checked;

    public NumCheckBox(Context context) {
        super(context);
        init();
    }

    public NumCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        // Runs here so an unticked ring is drawn before any setChecked call.
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Keeps the current text when ticking. After an untick the text is "", so ticking this way
        // shows an empty filled circle until setCheckedText is called.
        setChecked(checked, checked ? getText().toString() : "");
    }

    public void setChecked(boolean checked, String text) {
        this.checked = checked;
        // Unticking always clears the number, whatever text is passed.
        setText(checked ? text : "");
        refresh();
    }

    /**
     * Ignored while unticked, so a number can never show on an empty ring.
     */
    public void setCheckedText(String text) {
        if (checked) {
            setText(text);
        }
    }

    private void refresh() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The 1.5dp ring width in pixels, truncated: at density 2.0 it is 3 px, and at 1.0 it is 1
        // px.
        int stroke = (int) (getResources().getDisplayMetrics().density * 1.5f);
        circle.setStroke(stroke, Color.WHITE);
        // A 20%-opaque black fill for the unticked state, so the white ring stays visible over
        // light pictures.
        circle.setColor(checked ? CHECKED_COLOR : 0x33000000);
        setBackground(circle);
    }
}
