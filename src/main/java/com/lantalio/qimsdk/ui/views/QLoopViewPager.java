package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat SDK's name for ochatsdk's looping pager, which it is.
 */
public class QLoopViewPager extends com.lantalio.ochatsdk.view.QLoopViewPager {

    public QLoopViewPager(Context context) {
        super(context);
    }

    public QLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
