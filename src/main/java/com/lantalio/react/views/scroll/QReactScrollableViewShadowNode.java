/*
 * Holds the scroll position and sticky header indices for a scrollable view on the layout side.
 * Setting either prop marks the node updated, and during the extra-update pass both are handed to
 * the UI operation queue as one QReactScrollableViewUpdate for the view manager to apply.
 */
package com.lantalio.react.views.scroll;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;

public class QReactScrollableViewShadowNode extends LayoutShadowNode  {

    private WritableMap mScrollPosition = Arguments.createMap();
    private ReadableArray mHeaderIndices = Arguments.createArray();
    private double x;
    private double y;

    public QReactScrollableViewShadowNode() {
        x = 0;
        y = 0;
    }

    @ReactProp(name = QReactScrollableViewManager.PROP_SCROLL_POSITION)
    public void setScrollPosition(@Nullable ReadableMap map) {
        Assertions.assertNotNull(map, "ScrollableView setScrollPosition 接收到的参数是null， 联系 QRN 开发团队解决");
        // A coordinate counts only if its key exists and holds a number, and a missing one falls
        // back to 0, so {x: 5} gives x = 5, y = 0; if neither is present the old position stays
        // and nothing is marked.
        boolean hasX = map.hasKey("x") && map.getType("x") == ReadableType.Number;
        boolean hasY = map.hasKey("y") && map.getType("y") == ReadableType.Number;
        if (hasX || hasY) {
            x = hasX ? map.getDouble("x") : 0;
            y = hasY ? map.getDouble("y") : 0;
            markUpdated();
        }
    }

    @ReactProp(name = QReactScrollableViewManager.PROP_STICKY_HEADER_INDICES)
    public void setStickyHeaderIndices(ReadableArray arr) {
        // Null becomes an empty array, so the update never carries null indices.
        mHeaderIndices = arr == null ? Arguments.createArray() : arr;
        markUpdated();
    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        // Sends the current x, y and indices each time extra updates are collected.
        QReactScrollableViewUpdate update = new QReactScrollableViewUpdate(x, y, mHeaderIndices);
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), update);
    }
}
