/*
 * Click listener base that captures an item position when it is constructed. Every click is
 * forwarded to onItemClick with that position, whichever view was clicked.
 */
package com.lantalio.atom.yis.hy.view.bottom;

import android.view.View;
import android.view.ViewGroup;

abstract class OnBottomItemClickListener implements View.OnClickListener {

    private ViewGroup bottomLay;
    private int itemPos;

    public OnBottomItemClickListener(int itemPos, ViewGroup bottomLay) {
        this.itemPos = itemPos;
        this.bottomLay = bottomLay;
    }

    @Override public void onClick(View v) {
        onItemClick(itemPos);
    }

    abstract void onItemClick(int pos);
}
