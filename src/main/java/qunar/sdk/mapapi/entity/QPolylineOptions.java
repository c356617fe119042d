/*
 * A plain holder filled by setters. Its fields are package-private so QPolyline's constructor
 * reads them directly, and any field not set stays 0, false or null.
 */
package qunar.sdk.mapapi.entity;

import java.util.List;

import qunar.sdk.location.QLocation;

/**
 * What a polyline is made from: QunarMapV2.addPolyline draws one from these.
 */
public class QPolylineOptions {

    List<QLocation> points;
    int color;
    int width;
    int zIndex;
    boolean dotLine;

    /**
     * The list is kept as given, not copied; QPolyline copies it when built.
     */
    public void setPoints(List<QLocation> points) {
        this.points = points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setDotLine(boolean dotLine) {
        this.dotLine = dotLine;
    }
}
