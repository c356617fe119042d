package com.lantalio.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that tells a listener each change of its scroll position (pages fade their title
 * bars by it).
 */
public class QScrollview extends ScrollView {

    public interface OnScrollChangedLister {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedLister scrollChangedLister;
    private boolean scroll = true;

    public QScrollview(Context context) {
        super(context);
    }

    public QScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangedLister(OnScrollChangedLister lister) {
        this.scrollChangedLister = lister;
    }

    /** Whether touches may scroll the view; a page turns it off where a touch must not scroll. */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll ? super.onTouchEvent(ev) : false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedLister != null) {
            scrollChangedLister.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
