package qunar.sdk.mapapi;

import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;

/**
 * Plans routes and shows them on a map view, telling the callback how a search goes. Nothing in
 * the app starts a search yet, so this holds the callback and the markers that a route's ends are
 * to show, and there is never a search to cancel.
 */
public class QunarRoutePlanSearch {

    private QunarMapView mapView;
    private QunarRoutePlanCallback callback;
    private QMarker startMarker;
    private QMarker endMarker;

    QunarRoutePlanSearch(QunarMapView mapView) {
        this.mapView = mapView;
    }

    public void setRotePlanCallback(QunarRoutePlanCallback callback) {
        this.callback = callback;
    }

    /**
     * The markers shown at a route's start and end; null for the default ones.
     */
    public void appointStartEndShowMarker(QMarker start, QMarker end) {
        this.startMarker = start;
        this.endMarker = end;
    }

    public void cancelRoutePlane() {
    }

    public void destory() {
        cancelRoutePlane();
        callback = null;
        mapView = null;
        startMarker = null;
        endMarker = null;
    }
}
