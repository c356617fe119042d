/*
 * ScrollView that reports each change of its vertical scroll offset to one optional listener.
 * Setting a new listener replaces the old one, and passing null stops the callbacks.
 */
package com.lantalio.atom.uc.access.view.pullToAdView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 */
public class CustomScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // Only delegates to ScrollView and returns its result unchanged.
        return super.computeHorizontalScrollRange();
    }

    /**
     * 滚动位置变化时回调onScroll
     *
     * @see android.view.View#onScrollChanged
     */
    @Override
    protected void onScrollChanged(int left, int top, int oldl, int oldt) {
        super.onScrollChanged(left, top, oldl, oldt);
        if (scrollListener != null) {
            // Only the new top offset is passed; horizontal position and previous offsets are
            // dropped, so a listener that needs a delta must keep the last value itself.
            scrollListener.onScroll(top);
        }
    }

    /**
     * 设置滚动接口
     *
     * @param onScrollListener 滚动监听对象
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {
        /**
         * 回调方法， 返回CustomScrollView滚动的Y方向距离
         *
         * @param scrollY y坐标距离
         */
        void onScroll(int scrollY);
    }
}
