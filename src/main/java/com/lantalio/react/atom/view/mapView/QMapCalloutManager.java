/*
 * Registers QMapCallout as the React view QMapCallout and borrows the marker manager's
 * size-reporting shadow node, so each layout pass sends the callout's laid-out size to
 * updateExtraData and from there into setSize.
 */
package com.lantalio.react.atom.view.mapView;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

/**
 * Exposes QMapCallout to React: the callout takes the size that the page's layout gives it.
 */
public class QMapCalloutManager extends ViewGroupManager<QMapCallout> {

    @Override
    public String getName() {
        return "QMapCallout";
    }

    @Override
    protected QMapCallout createViewInstance(ThemedReactContext context) {
        return new QMapCallout(context);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new QMapMarkerManager.SizeReportingShadowNode();
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return QMapMarkerManager.SizeReportingShadowNode.class;
    }

    @Override
    public void updateExtraData(QMapCallout view, Object extraData) {
        Map<String, Float> size = (Map<String, Float>) extraData;
        // Rounds the layout's float sizes to pixels, e.g. 120.4 by 60.5 becomes 120 by 61, which
        // onMeasure then reports.
        view.setSize(Math.round(size.get("width")), Math.round(size.get("height")));
    }
}
