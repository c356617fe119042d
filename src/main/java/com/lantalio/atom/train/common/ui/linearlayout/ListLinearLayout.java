/*
 * Fills this DividerLinearLayout with one child per adapter item in adapter order, and refills it
 * whenever the adapter reports a change or invalidation. setupChildren moves the existing children
 * into mViewCache, passes them back to the adapter as convertViews and adds the returned views,
 * wiring clicks to mOnItemClickListener. Measuring and laying out the children are left to the
 * superclass.
 */
package com.lantalio.atom.train.common.ui.linearlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直线性排列的ListView
 *
 **/
public class ListLinearLayout extends DividerLinearLayout {

    private BaseAdapter mAdapter;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Both callbacks rebuild every child.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    /**
     * Children from earlier rebuilds, reused front first as convertViews; views beyond the item
     * count stay cached.
     */
    private List<View> mViewCache = new ArrayList<>();

    public ListLinearLayout(Context context) {
        this(context, null);
    }

    public ListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old adapter is unregistered so it no longer triggers rebuilds; a null adapter leaves the
     * current children untouched.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    private void setupChildren() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            mViewCache.add(getChildAt(i));
        }
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View recycledView = null;
            if (mViewCache.size() > 0) {
                // Taking from the front means leftovers from earlier rebuilds are reused before
                // the children just removed.
                recycledView = mViewCache.remove(0);
            }
            View child = mAdapter.getView(i, recycledView, ListLinearLayout.this);


            //为了解决闭包的问题，必须用final
            final int position = i;
            // Disabled items, or all items when no listener is set, get a null click listener so a
            // reused view drops its earlier handler.
            if (mOnItemClickListener != null && (mAdapter.areAllItemsEnabled() || mAdapter.isEnabled(i))) {
                child.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(ListLinearLayout.this, child, position);
                    }
                });
            } else {
                child.setOnClickListener(null);
            }
            // A view that already has a parent must be removed from it, since addView throws
            // IllegalStateException otherwise.
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            addView(child);
        }
    }

    /**
     * Only stores the listener; setupChildren reads it, so it reaches items at the next rebuild.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {

        /**
         * 单击子view事件回调方法
         *
         * @param parent 父控件
         * @param v      子view
         * @param pos    子view索引
         */
        void onItemClick(ListLinearLayout parent, View v, int pos);
    }


}
