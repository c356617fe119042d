/*
 * Callback interface through which scroll movement, hide animation, page state, tab selection,
 * touch-move and fixed-item touch changes are reported.
 */
package com.lantalio.llama.qdesign.gestureFloat;

public interface ScrollAnimListener {
    void onScrollMove(float scrollY, boolean toTop);

    void onHideAnimStart(int duration);

    void onHideAnimFinish(boolean isHide);

    void onPageStateChange(String state);

    void onTabSelectedChange(int index);

    void onScroll(int scrollY);

    void onTouchMoveChange(boolean isTouchMove);

    void onFixItemTouch(int idx_, float width, float height);

    void onFixItemTouchChange(boolean isTouch);
}
