/*
 * Stand-in for the pull-to-refresh library's overscroll helper: a fling of the refreshable view
 * past its start or end shows a little of the loading layout, and springs back at once.
 */
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, boolean isTouchEvent) {
        if (isTouchEvent || view.isBeingDragged() || view.isRefreshing()
                || view.getMode() == PullToRefreshBase.Mode.DISABLED) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        int target = scroll + delta;
        if (target < 0 && view.getMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
            view.overScrollTo(target / 2);
        } else if (target > scrollRange && view.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
            view.overScrollTo((target - scrollRange) / 2);
        } else {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!view.isRefreshing()) {
                    view.overScrollTo(0);
                }
            }
        });
    }
}
