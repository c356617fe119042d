package com.lantalio.qimsdk.views.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.patch.view.TitleBarCenterItem;

/**
 * The middle of the chat screens' title bar: a title text (mode 0) or a custom view (mode 1).
 */
public class QImTitleBarCenterItem extends TitleBarCenterItem {

    public QImTitleBarCenterItem(Context context) {
        super(context);
    }

    public QImTitleBarCenterItem(Context context, int mode) {
        super(context, mode);
    }

    /** Lays the item out again with its content at the given size (pixels or a LayoutParams constant). */
    public void requestRelayout(int width, int height) {
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            lp.width = width;
            lp.height = height;
            content.setLayoutParams(lp);
        }
        requestRelayout();
    }
}
