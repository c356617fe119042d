package com.lantalio.atom.im.view.swipemenulistview;

import android.content.Context;
import android.widget.ListView;

/**
 * The list whose rows carry swipe menus.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }
}
