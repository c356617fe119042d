/*
 * Registers the native map view with React under the name QMapView. It turns the center and zoom
 * props into calls on the view. React's child operations are routed to the view's feature list
 * rather than its Android children, so the indices React adds, reads and removes at are feature
 * positions. When the view is dropped, the map is destroyed before the base class finishes
 * dropping it.
 */
package com.lantalio.react.atom.view.mapView;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import qunar.sdk.location.QLocation;

/**
 * Exposes QMapView to React. Its children are the map's features, kept by the view itself.
 */
public class QMapViewManager extends ViewGroupManager<QMapView> {

    @Override
    public String getName() {
        return "QMapView";
    }

    @Override
    protected QMapView createViewInstance(ThemedReactContext context) {
        return new QMapView(context);
    }

    @ReactProp(name = "center")
    public void setCenter(QMapView view, ReadableMap center) {
        // A null center, as when the prop is removed, leaves the map where it is.
        if (center != null) {
            view.setCenter(new QLocation(center.getDouble("latitude"), center.getDouble("longitude")));
        }
    }

    /**
     * When zoom is unset or removed, React passes the default 12.
     */
    @ReactProp(name = "zoom", defaultFloat = 12f)
    public void setZoom(QMapView view, float zoom) {
        view.setZoom(zoom);
    }

    @Override
    public void addView(QMapView parent, View child, int index) {
        // The child becomes a map feature at React's index rather than an Android child view, so
        // the other child overrides must read the same feature list.
        parent.addFeature(child, index);
    }

    @Override
    public int getChildCount(QMapView view) {
        return view.getFeatureCount();
    }

    @Override
    public View getChildAt(QMapView view, int index) {
        return view.getFeatureAt(index);
    }

    @Override
    public void removeViewAt(QMapView parent, int index) {
        parent.removeFeatureAt(index);
    }

    @Override
    public void onDropViewInstance(QMapView view) {
        // The map is torn down first, while the base class still holds the instance.
        view.doDestroy();
        super.onDropViewInstance(view);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event's registration name equals its name, so JS props named onMapReady, onPress,
        // onMarkerPress and onRegionChangeComplete receive them directly.
        return MapBuilder.<String, Object>of(
                "onMapReady", MapBuilder.of("registrationName", "onMapReady"),
                "onPress", MapBuilder.of("registrationName", "onPress"),
                "onMarkerPress", MapBuilder.of("registrationName", "onMarkerPress"),
                "onRegionChangeComplete", MapBuilder.of("registrationName", "onRegionChangeComplete"));
    }
}
