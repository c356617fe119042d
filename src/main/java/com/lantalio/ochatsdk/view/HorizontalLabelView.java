/*
 * Builds a sideways-scrolling row of rounded text chips from a list of Label items, held in one
 * horizontal LinearLayout inside the scroll view. setData rebuilds the whole row each time. Each
 * chip's click passes its own Label to whatever listener is set when the tap happens, so
 * setListener may be called before or after setData.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.ochatsdk.model.Label;

import java.util.List;

/**
 * The row of labels under the chat room's input bar, scrolled sideways: each label shows its text
 * (outlined in the chat's blue while lit) and tells the listener when it is tapped.
 */
public class HorizontalLabelView extends HorizontalScrollView {

    public interface OnLabelListener {
        void OnLabelClick(Label label);
    }

    private final LinearLayout container;
    private OnLabelListener listener;

    public HorizontalLabelView(Context context) {
        this(context, null);
    }

    public HorizontalLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
    }

    /** The row's height in pixels. */
    public void setContentHeight(int height) {
        // Replaces the inner row's layout params, so its width still wraps the chips and only its
        // height is fixed.
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
    }

    public void setListener(OnLabelListener listener) {
        this.listener = listener;
    }

    public void setData(List<Label> labels) {
        // Removes the old chips first, so a null list leaves the row empty rather than keeping
        // stale labels.
        container.removeAllViews();
        if (labels == null) {
            return;
        }
        // Eight dp is converted to pixels once and used in two ways. The full pad goes on each
        // chip's sides, and half of it goes above and below and as each chip's outer margin, so
        // neighbouring chips sit one pad apart.
        int pad = dp(8);
        for (final Label label : labels) {
            TextView view = new TextView(getContext());
            view.setText(label.text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setColor(Color.WHITE);
            // The outline colour is the only thing that marks a checked label; the fill stays
            // white either way.
            background.setStroke(dp(1), label.checked ? Color.parseColor("#00BCD4") : Color.LTGRAY);
            view.setBackground(background);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnLabelClick(label);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pad / 2, 0, pad / 2, 0);
            container.addView(view, params);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
