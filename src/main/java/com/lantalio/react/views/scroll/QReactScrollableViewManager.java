/*
 * Registers the scrollable container with React Native as RCTScrollableView and pairs it with a
 * custom shadow node. Simple props such as clipping and sticky offset go straight to the view,
 * while scroll position and sticky header indices are gathered by the shadow node and arrive as
 * one QReactScrollableViewUpdate in updateExtraData, which scrolls the view and then sets its
 * header indices.
 */
package com.lantalio.react.views.scroll;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lantalio.react.utils.AssertUtil;

public class QReactScrollableViewManager extends ViewGroupManager<QReactScrollableView> {

    private static final String REACT_CLASS = "RCTScrollableView";
    /**
     * Prop names shared with the shadow node, which receives these props instead of the view.
     */
    public static final String PROP_SCROLL_POSITION = "scrollPosition";
    public static final String PROP_STICKY_HEADER_INDICES = "stickyHeaderIndices";

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        // The custom shadow node collects scroll position and header indices and sends them back
        // as extra data.
        return QReactScrollableViewShadowNode.class;
    }

    @Override
    public QReactScrollableView createViewInstance(ThemedReactContext context) {
        return new QReactScrollableView(context);
    }

    @Override
    public QReactScrollableViewShadowNode createShadowNodeInstance() {
        return new QReactScrollableViewShadowNode();
    }

    @ReactProp(name = "removeClippedSubviews")
    public void setRemoveClippedSubviews(QReactScrollableView view, boolean removeClippedSubviews) {
        view.setRemoveClippedSubviews(removeClippedSubviews);
    }

    @ReactProp(name = "stickyOffsetY")
    public void setStickyOffsetY(QReactScrollableView view, float offset) {
        view.setStickyOffsetY(offset);
    }

    @Override
    public void addView(QReactScrollableView parent, View child, int index) {
        super.addView(parent, child, index);
    }

    @Override
    public void removeViewAt(QReactScrollableView parent, int index) {
        super.removeViewAt(parent, index);
    }

    @Override
    public void removeAllViews(QReactScrollableView parent) {
        super.removeAllViews(parent);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public void scrollTo(QReactScrollableView view, double x, double y) {
        // Converts density-independent units to pixels and adds 0.5 before truncating; y = 10.3 at
        // density 2 gives 20.6 + 0.5 = 21.1, so 21.
        float yf = PixelUtil.toPixelFromDIP(y);
        float xf = PixelUtil.toPixelFromDIP(x);
        view.scrollTo((int) (xf + 0.5f), (int) (yf + 0.5f));
    }

    public void setStickyHeaderIndices(QReactScrollableView view, ReadableArray indices) {
        // A null array becomes empty, which clears the headers.
        if (indices == null) {
            indices = Arguments.createArray();
        }
        int[] is = new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            is[i] = indices.getInt(i);
        }
        view.setHeads(is);
    }

    @Override
    public void updateExtraData(QReactScrollableView root, Object extraData) {
        // extraData must be the update object the shadow node enqueues, or the cast fails.
        AssertUtil.assertNotNull(extraData);
        QReactScrollableViewUpdate update = (QReactScrollableViewUpdate) extraData;
        // Scroll is applied before the header indices on every update.
        scrollTo(root, update.getScrollPositionX(), update.getScrollPositionY());
        setStickyHeaderIndices(root, update.getHeaderIndices());
    }
}
