/*
 * A React Native view manager that exposes QMapPolyline under the name "QMapPolyline". It creates
 * the views and routes each JS prop to the matching setter. lineWidth is converted from dp to
 * pixels using the display density read once at construction.
 */
package com.lantalio.react.atom.view.mapView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class QMapPolylineManager extends ViewGroupManager<QMapPolyline> {
    private final DisplayMetrics metrics;

    public QMapPolylineManager(ReactApplicationContext context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        // Real metrics of the default display are read once, so the conversion uses this density
        // for every view.
        display.getRealMetrics(metrics);
    }

    @Override
    public String getName() {
        return "QMapPolyline";
    }

    @Override
    public QMapPolyline createViewInstance(ThemedReactContext context) {
        return new QMapPolyline(context);
    }

    @ReactProp(name = "coordinates")
    public void setCoordinate(QMapPolyline view, ReadableArray coordinates) {
        view.setCoordinates(coordinates);
    }

    /**
     * Multiplies by density and truncates to int, so lineWidth 1.5 at density 3 gives 4. When the
     * prop is absent, the default of 1.0 applies.
     */
    @ReactProp(name = "lineWidth", defaultFloat = 1.0f)
    public void setLineWidth(QMapPolyline view, float lineWidth) {
        view.setWidth((int) (lineWidth * metrics.density));
    }

    /**
     * customType "Color" has React Native convert the JS color to an ARGB int. The default
     * 0xFFFF0000 is opaque red.
     */
    @ReactProp(name = "lineColor", customType = "Color", defaultInt = 0xFFFF0000)
    public void setLineColor(QMapPolyline view, int color) {
        view.setColor(color);
    }

    @ReactProp(name = "zIndex", defaultInt = 1)
    public void setZIndex(QMapPolyline view, int zIndex) {
        view.setZIndex(zIndex);
    }

    @ReactProp(name = "dotLine")
    public void setDottedLine(QMapPolyline view, boolean dotLine) {
        view.setDottedLine(dotLine);
    }
}
