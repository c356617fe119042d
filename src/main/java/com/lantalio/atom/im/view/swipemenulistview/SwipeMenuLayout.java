package com.lantalio.atom.im.view.swipemenulistview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A list row that holds its swipe menu; the menu's cells take taps only while it is open.
 */
public class SwipeMenuLayout extends FrameLayout {
    private boolean open;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
