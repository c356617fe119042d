/*
 * Backs a map polyline shown from React Native. Setters store line settings in fields and, once
 * the line is on the map, also apply them to the live polyline. addToMap builds options from the
 * fields and adds the line; removeFromMap removes it from the map.
 */
package com.lantalio.react.atom.view.mapView;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarMapV2;
import qunar.sdk.mapapi.entity.QPolyline;
import qunar.sdk.mapapi.entity.QPolylineOptions;

public class QMapPolyline extends QMapFeature {

    private int color;
    private int width;
    private int zIndex;
    private boolean dotLine;
    private List<QLocation> coordinates;
    private QPolyline mPolyline;
    private QPolylineOptions polylineOptions;
    public QMapPolyline(Context context) {
        super(context);
    }

    @Override
    public void addToMap(QunarMapV2 map, QMapView mapView) {
        // Options are rebuilt on each add, from the fields current at that call. Later setters
        // reach the map through mPolyline, not through the cached options.
        polylineOptions = createPolylineOptions();
        mPolyline = map.addPolyline(polylineOptions);
    }

    public void setCoordinates(ReadableArray coordinates) {
        // Each call replaces the whole point list. Entries that read as null are skipped, and each
        // remaining entry supplies its "latitude" and "longitude" values.
        this.coordinates = new ArrayList<>(coordinates.size());
        for (int i = 0; i < coordinates.size(); i++) {
            ReadableMap coordinate = coordinates.getMap(i);
            if (coordinate != null) {
                this.coordinates.add(new QLocation(
                        coordinate.getDouble("latitude"),
                        coordinate.getDouble("longitude")
                                                     ));
            }
        }

        // Before addToMap, the points are only stored and are picked up when the options are
        // built.
        if (mPolyline != null) {
            mPolyline.setPoints(this.coordinates);
        }
    }

    public void setColor(int color) {
        this.color = color;
        if (mPolyline != null) {
            mPolyline.setColor(color);
        }
    }

    public void setWidth(int width) {
        this.width = width;
        if (mPolyline != null) {
            mPolyline.setWidth(width);
        }
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        if (mPolyline != null) {
            mPolyline.setZIndex(zIndex);
        }
    }

    public void setDottedLine(boolean dotLine) {
        this.dotLine = dotLine;
        if (mPolyline != null) {
            mPolyline.setDottedLine(dotLine);
        }
    }

    /**
     * Returns the cached options from the last addToMap, or builds them on first use. Field
     * changes made after that are not reflected in the returned object.
     */
    public QPolylineOptions getPolylineOptions() {
        if (polylineOptions == null) {
            polylineOptions = createPolylineOptions();
        }
        return polylineOptions;
    }

    private QPolylineOptions createPolylineOptions() {
        QPolylineOptions options = new QPolylineOptions();
        options.setPoints(coordinates);
        options.setColor(color);
        options.setWidth(width);
        options.setzIndex(zIndex);
        options.setDotLine(dotLine);
        return options;
    }

    @Override
    public Object getFeature() {
        return mPolyline;
    }

    /**
     * mPolyline stays set after removal, so getFeature still returns the removed line.
     */
    @Override
    public void removeFromMap(QunarMapV2 map) {
        if (mPolyline != null) {
            mPolyline.remove();
        }
    }
}
