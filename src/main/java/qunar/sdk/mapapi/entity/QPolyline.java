/*
 * Keeps one line's state and pushes each change to its Host. Every setter stores the new value
 * first and then calls onPolylineChanged, so the host reads the updated line. remove only calls
 * onPolylineRemoved and leaves the fields as they are. The host is fixed at construction and every
 * setter and remove calls it, so it must not be null.
 */
package qunar.sdk.mapapi.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qunar.sdk.location.QLocation;

/**
 * A line drawn on the map through its points. Changes are drawn at once; remove takes it off the
 * map.
 */
public class QPolyline {

    /**
     * The map that draws the line: told of each change and of the removal.
     */
    public interface Host {
        void onPolylineChanged(QPolyline polyline);

        void onPolylineRemoved(QPolyline polyline);
    }

    private final Host host;
    private List<QLocation> points;
    private int color;
    private int width;
    private int zIndex;
    private boolean dottedLine;

    public QPolyline(Host host, QPolylineOptions options) {
        this.host = host;
        // Copied, so later changes to the options' list don't move the drawn line.
        this.points = copy(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.dottedLine = options.dotLine;
    }

    private static List<QLocation> copy(List<QLocation> points) {
        // A null list becomes an empty one, so getPoints never wraps null.
        return points == null ? new ArrayList<QLocation>() : new ArrayList<>(points);
    }

    public List<QLocation> getPoints() {
        // This is a read-only view, so any change to the points has to go through setPoints, where
        // the host hears of it.
        return Collections.unmodifiableList(points);
    }

    public void setPoints(List<QLocation> points) {
        // Stored before the host is told, so onPolylineChanged sees the new points.
        this.points = copy(points);
        host.onPolylineChanged(this);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        host.onPolylineChanged(this);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        host.onPolylineChanged(this);
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        host.onPolylineChanged(this);
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        host.onPolylineChanged(this);
    }

    public void remove() {
        host.onPolylineRemoved(this);
    }
}
