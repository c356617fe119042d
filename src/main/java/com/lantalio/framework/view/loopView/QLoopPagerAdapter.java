/*
 * Maps a list of items to pager pages. In infinite mode with more than one item, one extra page is
 * added at each end so the pager can wrap. getRealPosition turns a page index into a list index
 * for getView and click callbacks.
 */
package com.lantalio.framework.view.loopView;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class QLoopPagerAdapter<T> extends RecyclingPagerAdapter {

    /**
     * Holds its own copy of the caller's elements; getObjects returns this live list.
     */
    protected List<T> mObjects = new ArrayList<>();
    protected OnPageClickListener<T> mPageClickListener;
    protected boolean mIsInfinite;

    public QLoopPagerAdapter(List<T> models,OnPageClickListener<T> pageClickListener,boolean isInfinite) {
        if (null != models && models.size() > 0) {
            mObjects.addAll(models);
        }
        mPageClickListener = pageClickListener;
        this.mIsInfinite = isInfinite;
    }

    public List<T> getObjects() {
        return mObjects;
    }

    public boolean isEmpty() {
        return mObjects.isEmpty();
    }

    /**
     * With three items in infinite mode, pages 0 to 4 map to list indices 2, 0, 1, 2, 0. Otherwise
     * page index and list index are equal.
     */
    public int getRealPosition(int position) {
        if (!mIsInfinite || getRealCount() <= 1) {
            return position;
        } else if (position == 0) {
            return mObjects.size() - 1;
        } else return position == mObjects.size() + 1 ? 0 : position - 1;
    }

    public void notifyDataSetChanged(List<T> models) {
        mObjects.clear();
        if (null != models && models.size() > 0) {
            mObjects.addAll(models);
        }
        super.notifyDataSetChanged();
    }

    /**
     * A single-item list never loops, even when looping was requested.
     */
    public final boolean isInfinite() {
        return mIsInfinite && getRealCount() > 1;
    }

    @Override
    public int getCount() {
        final int count = getRealCount();
        if (!mIsInfinite)
            return count;
        return count > 1 ? count + 2 : count;
    }

    public int getRealCount() {
        return mObjects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final int realPos = getRealPosition(position);
        final T object = mObjects.get(realPos);
        View view = getView(object, realPos, convertView, container);
        // The callback reports the list index, so both edge copies report the item they duplicate.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPageClickListener) {
                    mPageClickListener.onPageClick(object, realPos, view);
                }
            }
        });
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every page as gone after a data change, so all pages
        // are rebuilt.
        return POSITION_NONE;
    }

    public abstract View getView(T object, int realPos, View convertView, ViewGroup container);

    public interface OnPageClickListener<T> {
        void onPageClick(T object, int position,View view);
    }
}
