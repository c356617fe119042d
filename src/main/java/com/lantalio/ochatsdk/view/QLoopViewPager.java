package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantalio.ochatsdk.adapter.QImLoopPagerAdapter;

/**
 * A pager over a QImLoopPagerAdapter that goes round: a looping adapter puts a copy of its last
 * item before its first and of its first after its last, and when a copy comes to rest the pager
 * moves to the item it copies.
 */
public class QLoopViewPager extends ViewPager {

    public QLoopViewPager(Context context) {
        this(context, null);
    }

    public QLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                QImLoopPagerAdapter<?> adapter = loopAdapter();
                if (state != SCROLL_STATE_IDLE || adapter == null || adapter.getCount() == adapter.getRealCount()) {
                    return;
                }
                if (getCurrentItem() == 0) {
                    setCurrentItem(adapter.getRealCount(), false);
                } else if (getCurrentItem() == adapter.getCount() - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        QImLoopPagerAdapter<?> loop = loopAdapter();
        if (loop != null && loop.getCount() != loop.getRealCount()) {
            setCurrentItem(1, false);
        }
    }

    /** The shown item's position among the adapter's items. */
    public int getRealPosition() {
        QImLoopPagerAdapter<?> adapter = loopAdapter();
        return adapter == null ? getCurrentItem() : adapter.getRealPosition(getCurrentItem());
    }

    private QImLoopPagerAdapter<?> loopAdapter() {
        return getAdapter() instanceof QImLoopPagerAdapter ? (QImLoopPagerAdapter<?>) getAdapter() : null;
    }
}
