package qunar.sdk.mapapi;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QPolyline;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MapLongClickListener;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;
import qunar.sdk.mapapi.listener.MarkerClickListener;

/**
 * What a map view shows: its centre and zoom, the markers (kept in a list, in the order added),
 * the open info window, the user's own position and the polylines, and the listeners told of taps
 * and moves. Positions map to the view's pixels by the Web Mercator projection: at zoom z the world
 * is 256 dp * 2^z wide, and the centre sits in the middle of the view.
 */
public class QunarMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    /** the zoom that fitting the markers stops at, so that a single marker keeps its streets */
    private static final float FIT_MAX_ZOOM = 17f;
    /** the share of the view's width and height that fitted markers take, leaving room for icons */
    private static final float FIT_SHARE = 0.8f;
    private static final double TILE_DP = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    final QunarMapView view;
    final List<QMarker> markers = new ArrayList<>();
    final List<QPolyline> polylines = new ArrayList<>();
    QunarInfoWindow infoWindow;
    QLocation myLocation;
    boolean myLocationEnabled;
    boolean fitPending;

    private double centerLatitude;
    private double centerLongitude;
    private float zoom = 12f;
    private boolean loaded;
    private boolean autoMarkersZoom;

    private MapLoadedCallback mapLoadedCallback;
    private MapClickListener mapClickListener;
    private MapLongClickListener mapLongClickListener;
    private MarkerClickListener markerClickListener;
    private MapStatusChangeListener mapStatusChangeListener;

    QunarMap(QunarMapView view) {
        this.view = view;
    }

    public void setOnMapLoadedCallback(MapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
    }

    public void setOnMapClickListener(MapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(MapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(MarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(MapStatusChangeListener listener) {
        this.mapStatusChangeListener = listener;
    }

    /**
     * @param auto true to fit the map to all markers each time markers are added
     */
    public void isAutoMarkersZoom(boolean auto) {
        this.autoMarkersZoom = auto;
    }

    public void addMarker(QMarker marker) {
        if (marker != null && !markers.contains(marker)) {
            markers.add(marker);
        }
        afterMarkersAdded();
    }

    /**
     * @param animate whether fitting the markers animates; the map moves at once here
     */
    public void addMarkers(List<QMarker> markerList, boolean animate) {
        if (markerList != null) {
            for (QMarker marker : markerList) {
                if (marker != null && !markers.contains(marker)) {
                    markers.add(marker);
                }
            }
        }
        afterMarkersAdded();
    }

    private void afterMarkersAdded() {
        view.refresh();
        if (autoMarkersZoom) {
            fitMarkers();
        }
    }

    /**
     * Shows the window above its marker, in place of the one shown before.
     */
    public void showInfoWindow(QunarInfoWindow window) {
        infoWindow = window;
        view.refresh();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.refresh();
    }

    /**
     * Moves the own-position dot; it shows while the map control has my-location enabled.
     */
    public void addMyLocationData(QLocation location) {
        myLocation = location;
        view.refresh();
    }

    /**
     * Removes every marker, polyline and the info window.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindow = null;
        view.refresh();
    }

    public QLocation getMapCenter() {
        return new QLocation(centerLatitude, centerLongitude);
    }

    float getZoom() {
        return zoom;
    }

    /**
     * The pixel of the view where the position lies.
     */
    public Point toScreenLocation(QLocation location) {
        double size = worldSize();
        double x = (mercatorX(location.getLongitude()) - mercatorX(centerLongitude)) * size + view.getWidth() / 2.0;
        double y = (mercatorY(location.getLatitude()) - mercatorY(centerLatitude)) * size + view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /**
     * The position under a pixel of the view.
     */
    public QLocation fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    QLocation fromScreen(float x, float y) {
        double size = worldSize();
        double mx = mercatorX(centerLongitude) + (x - view.getWidth() / 2.0) / size;
        double my = mercatorY(centerLatitude) + (y - view.getHeight() / 2.0) / size;
        return new QLocation(latitudeOf(my), mx * 360.0 - 180.0);
    }

    /**
     * Centres the map on the location at the zoom (kept within the map's levels) and tells the
     * status listener.
     */
    void moveTo(QLocation center, float newZoom) {
        notifyStatus(0);
        centerLatitude = clampLatitude(center.getLatitude());
        centerLongitude = center.getLongitude();
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        notifyStatus(1);
        notifyStatus(2);
        view.refresh();
    }

    /**
     * Centres and zooms the map so that every marker with a position lies in the middle share of
     * the view. Before the view has a size, this waits for its first layout.
     */
    void fitMarkers() {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            fitPending = true;
            return;
        }
        fitPending = false;
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (QMarker marker : markers) {
            if (marker.position != null) {
                double x = mercatorX(marker.position.getLongitude());
                double y = mercatorY(marker.position.getLatitude());
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        if (minX > maxX) {
            return;
        }
        double base = TILE_DP * density();
        double zoomX = Math.log(view.getWidth() * FIT_SHARE / ((maxX - minX) * base)) / Math.log(2);
        double zoomY = Math.log(view.getHeight() * FIT_SHARE / ((maxY - minY) * base)) / Math.log(2);
        float fitZoom = (float) Math.min(FIT_MAX_ZOOM, Math.min(zoomX, zoomY));
        moveTo(new QLocation(latitudeOf((minY + maxY) / 2), (minX + maxX) / 2 * 360.0 - 180.0), fitZoom);
    }

    /** a drag of the map view: 0 starts it, 1 moves it on, 2 ends it */
    void onDrag(int phase, float dx, float dy) {
        if (phase == 1) {
            QLocation center = fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy);
            centerLatitude = clampLatitude(center.getLatitude());
            centerLongitude = center.getLongitude();
            view.refresh();
        }
        notifyStatus(phase);
    }

    private void notifyStatus(int phase) {
        MapStatusChangeListener listener = mapStatusChangeListener;
        if (listener == null) {
            return;
        }
        if (phase == 0) {
            listener.onMapStatusChangeStart(getMapCenter(), zoom);
        } else if (phase == 1) {
            listener.onMapStatusChange(getMapCenter(), zoom);
        } else {
            listener.onMapStatusChangeFinish(getMapCenter(), zoom);
        }
    }

    void onMapLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    void onMapClick(float x, float y) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    void onMapLongClick(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(fromScreen(x, y));
        }
    }

    void onMarkerClick(QMarker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    private double worldSize() {
        return TILE_DP * density() * Math.pow(2, zoom);
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private static double clampLatitude(double latitude) {
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
    }

    /** longitude as a share of the world's width, 0 at 180°W */
    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** latitude as a share of the world's height, 0 at the north edge */
    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(clampLatitude(latitude));
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2;
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
