/*
 * Holds a scroll position in density-independent units plus sticky header indices, passed from the
 * shadow node to the view manager's updateExtraData.
 */
package com.lantalio.react.views.scroll;

import com.facebook.react.bridge.ReadableArray;

public class QReactScrollableViewUpdate {

    /**
     * Stored as received; the manager converts them to pixels.
     */
    private double x ,y;
    private ReadableArray mHeaderIndices;

    public QReactScrollableViewUpdate(double x, double y, ReadableArray headerIndices) {
        this.x = x;
        this.y = y;
        mHeaderIndices = headerIndices;
    }

    public ReadableArray getHeaderIndices() {
        return mHeaderIndices;
    }

    public double getScrollPositionX() {
        return x;
    }

    public double getScrollPositionY() {
        return y;
    }
}
