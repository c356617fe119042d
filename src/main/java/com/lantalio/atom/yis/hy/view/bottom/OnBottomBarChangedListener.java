package com.lantalio.atom.yis.hy.view.bottom;

/**
 * Hears the user pick another tab.
 */
public interface OnBottomBarChangedListener {
    void onBottomBarChanged(int oldPosition, int newPosition);
}
