package com.lantalio.react.atom.view.mapView;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

import qunar.sdk.mapapi.QunarMapV2;

/**
 * A thing that a QMapView shows on its map (a marker, a polyline). It is a React view only to
 * take the page's props and children: the map view keeps it in its own list, and it puts its
 * feature on the map while it is added.
 */
public abstract class QMapFeature extends ReactViewGroup {

    public QMapFeature(Context context) {
        super(context);
    }

    public abstract void addToMap(QunarMapV2 map, QMapView mapView);

    public abstract void removeFromMap(QunarMapV2 map);

    /**
     * The map's own object of this feature, null while it isn't on a map.
     */
    public abstract Object getFeature();
}
