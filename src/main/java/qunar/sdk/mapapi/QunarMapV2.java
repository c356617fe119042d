/*
 * Adds marker and polyline editing to the map: each call changes the shared lists or a marker's
 * fields, then either refreshes the view, which rebinds and relays out the marker views, or only
 * invalidates it, which repaints the polylines that are drawn rather than laid out. As the
 * polylines' host, it is told when one changes or is removed.
 */
package qunar.sdk.mapapi;

import android.graphics.Bitmap;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QMarkerV2;
import qunar.sdk.mapapi.entity.QPolyline;
import qunar.sdk.mapapi.entity.QPolylineOptions;

/**
 * The map with what React Native map views need besides: polylines, removing markers, and changing
 * a marker after it was added. Every QunarMapView's map is one of these.
 */
public class QunarMapV2 extends QunarMap implements QPolyline.Host {

    QunarMapV2(QunarMapView view) {
        super(view);
    }

    public QPolyline addPolyline(QPolylineOptions options) {
        // This map becomes the host that the new polyline reports its changes and its removal to.
        QPolyline polyline = new QPolyline(this, options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    public void removeMarker(QMarker marker) {
        markers.remove(marker);
        // The window is matched to its marker by identity; left open, it would still be placed
        // above the removed marker's position.
        if (infoWindow != null && infoWindow.marker == marker) {
            infoWindow = null;
        }
        view.refresh();
    }

    public void reSetMarkPosition(QMarkerV2 marker, QLocation position) {
        // A null position hides the marker's view on the next refresh.
        marker.position = position;
        view.refresh();
    }

    public void reSetMarkRotate(QMarkerV2 marker, float rotate) {
        marker.setRotate(rotate);
        view.refresh();
    }

    public void reSetMarkFlat(QMarkerV2 marker, boolean flat) {
        // The view's binding reads no flatness or draggability, so no refresh follows here or in
        // reSetDraggable.
        marker.setFlat(flat);
    }

    public void reSetDraggable(QMarkerV2 marker, boolean draggable) {
        marker.setDraggable(draggable);
    }

    public void reSetOpacity(QMarkerV2 marker, float opacity) {
        marker.setOpacity(opacity);
        view.refresh();
    }

    public void reSetBitmap(QMarkerV2 marker, Bitmap bitmap) {
        marker.bitmap = bitmap;
        view.refresh();
    }

    public void reSetMarkAnchor(QMarkerV2 marker, float anchorX, float anchorY) {
        marker.setAnchorX(anchorX);
        marker.setAnchorY(anchorY);
        view.refresh();
    }

    @Override
    public void onPolylineChanged(QPolyline polyline) {
        view.invalidate();
    }

    @Override
    public void onPolylineRemoved(QPolyline polyline) {
        // The view draws polylines from this list, so the next draw leaves out the removed line.
        polylines.remove(polyline);
        view.invalidate();
    }
}
