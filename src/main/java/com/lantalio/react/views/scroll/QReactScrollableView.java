package com.lantalio.react.views.scroll;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * A view whose content JS scrolls by position (scrollTo), keeping its sticky header children
 * pinned at the sticky offset from its top once they would scroll past it.
 */
public class QReactScrollableView extends ReactViewGroup {

    private int[] mHeads = new int[0];
    private float mStickyOffsetY;

    public QReactScrollableView(Context context) {
        super(context);
    }

    public void setStickyOffsetY(float offsetY) {
        mStickyOffsetY = offsetY;
        updateHeads();
    }

    /** The indices of the children that stick. */
    public void setHeads(int[] heads) {
        for (int index : mHeads) {
            View child = getChildAt(index);
            if (child != null) {
                child.setTranslationY(0);
            }
        }
        mHeads = heads;
        updateHeads();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        updateHeads();
    }

    private void updateHeads() {
        // Each header sticks below the one before it, so the last that reached the top wins.
        for (int index : mHeads) {
            View child = getChildAt(index);
            if (child != null) {
                child.setTranslationY(Math.max(0, getScrollY() + mStickyOffsetY - child.getTop()));
            }
        }
    }
}
