/*
 * Shows every item of a BaseAdapter as a child of a vertical LinearLayout, building all item views
 * at once with no recycling or scrolling.
 */
package com.lantalio.atom.uc.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LogisticListView extends LinearLayout {
    /**
     * One params instance is shared by every item view: full width, height taken from the content.
     */
    private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public LogisticListView(Context context) {
        super(context, null);
        setOrientation(LinearLayout.VERTICAL);
    }

    @SuppressLint("NewApi")
    public LogisticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @SuppressLint("NewApi")
    public LogisticListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null adapter leaves the current items in place. Each view is built with a null convertView
     * and parent, so nothing is reused. Later data changes are not observed; call setAdapter again
     * to refresh.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Requests a layout and redraw itself, so an adapter with no items still clears the list.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            addView(view, itemLayoutParams);
        }
    }
}
