/*
 * Lays an adapter's item views side by side in one horizontal LinearLayout inside a
 * HorizontalScrollView. The whole row is rebuilt from the adapter whenever an adapter is set or
 * reports a change. Each built view gets a click listener that reports its position and the
 * adapter's item id to the item click listener.
 */
package com.lantalio.atom.im.view.baseview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways (the callcenter's common questions). A tap
 * on a view tells the item click listener its position; the listener gets no parent view.
 */
public class HorizontalListViewEx extends HorizontalScrollView {
    /**
     * The scroll view's single direct child; every item view goes into it.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListViewEx(Context context) {
        this(context, null);
    }

    public HorizontalListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the old adapter first, so changes there no longer trigger
        // rebuilds of this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void fill() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        // No view recycling: getView gets a null convertView each time, so every change creates
        // all item views anew.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The id is read at tap time, from whichever adapter is set then.
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(child);
        }
    }
}
