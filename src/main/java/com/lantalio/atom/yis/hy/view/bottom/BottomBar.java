package com.lantalio.atom.yis.hy.view.bottom;

import android.graphics.Typeface;
import android.widget.LinearLayout;

import com.lantalio.atom.yis.hy.bean.BottomBarInfo;

/**
 * A bottom tab bar built into a layout.
 */
public interface BottomBar {
    void init(LinearLayout bottomLay, BottomBarInfo bottomBarInfo, Typeface titleTypeface);

    void setOnChangedListener(OnBottomBarChangedListener listener);

    void setCurrItem(int pos);
}
