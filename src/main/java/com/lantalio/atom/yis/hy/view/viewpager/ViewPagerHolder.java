package com.lantalio.atom.yis.hy.view.viewpager;

import android.content.Context;
import android.view.View;

/**
 * Makes and keeps the view of one pager page.
 */
public interface ViewPagerHolder<T> {
    View createView(Context context, int pos, T item);

    View getView(int pos, T item);
}
