/*
 * Builds one rounded TextView per label inside a single horizontal LinearLayout and routes every
 * tap back through one listener. setData rebuilds the whole row on each call and fires
 * OnAddLabelStart before the old views are removed. The listener field is read when a label is
 * tapped, so a listener set after setData still receives clicks. OnAddLabelStart only reaches a
 * listener that was set before setData ran.
 */
package com.lantalio.qimsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.qimsdk.base.jsonbean.Label;

import java.util.List;

/**
 * A row of tappable labels above the chat input (the robot's quick questions), scrolling
 * sideways; a checked label is outlined in blue.
 */
public class HorizontalLabelView extends HorizontalScrollView {

    /**
     * OnLabelClick receives the same Label object that was passed to setData. OnAddLabelStart
     * fires at the start of every setData call, even when the list is null.
     */
    public interface OnLabelListener {
        void OnLabelClick(Label label);

        void OnAddLabelStart();
    }

    /**
     * A HorizontalScrollView may hold only one child, so every label view goes into this layout.
     */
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
        addView(container);
    }

    public void setListener(OnLabelListener listener) {
        this.listener = listener;
    }

    /**
     * A null list clears the row and returns right after the start notice. An empty list gives the
     * same empty row.
     */
    public void setData(List<Label> labels) {
        if (listener != null) {
            listener.OnAddLabelStart();
        }
        container.removeAllViews();
        if (labels == null) {
            return;
        }
        // At density 2.0, pad is 16 px. The text gets 16 px of padding at the sides and 8 px at
        // top and bottom, and an 8 px margin all round, so neighbours sit 16 px apart.
        int pad = dp(8);
        for (final Label label : labels) {
            TextView view = new TextView(getContext());
            view.setText(label.text);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setColor(Color.WHITE);
            // A checked label gets a 1dp outline in the cyan colour and an unchecked one a light
            // grey outline. The fill is white either way.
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
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            container.addView(view, params);
        }
    }

    /**
     * Converts dip to pixels with the display density and truncates the result. For example, 14dp
     * at density 1.5 gives 21 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
