package com.lantalio.imsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SearchView;

/**
 * The search field of the chat's search action bar (QtSearchActionBar).
 */
public class MySearchView extends SearchView {

    public MySearchView(Context context) {
        super(context);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
