/*
 * Lays out a search action bar whose two-argument constructor passes a fixed integer as the
 * default style attribute. Its getters look up a left FrameLayout and a MySearchView among its
 * children by id, cast without checking, and return null until children with those ids exist.
 */
package com.lantalio.imsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantalio.imsdk.R;

public class QtSearchActionBar extends LinearLayout {

    public QtSearchActionBar(Context context) {
        this(context, null);
    }

    public QtSearchActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 2130772153);
    }

    public QtSearchActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameLayout getLeftLayout() {
        return (FrameLayout) findViewById(R.id.pub_imsdk_left_layout);
    }

    public MySearchView getSearchView() {
        return (MySearchView) findViewById(R.id.pub_imsdk_search);
    }

}
