package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.lantalio.ochatsdk.adapter.QImLoopPagerAdapter;

/**
 * A pager over a looping adapter, which tells the real item of the page on show.
 */
public class QLoopViewPager extends ViewPager {

    public QLoopViewPager(Context context) {
        super(context);
    }

    public QLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRealPosition() {
        return getAdapter() instanceof QImLoopPagerAdapter
                ? ((QImLoopPagerAdapter<?>) getAdapter()).getRealPosition(getCurrentItem()) : getCurrentItem();
    }
}
