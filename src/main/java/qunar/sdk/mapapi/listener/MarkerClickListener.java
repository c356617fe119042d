/*
 * Told of a tap on a marker, with that marker.
 */
package qunar.sdk.mapapi.listener;

import qunar.sdk.mapapi.entity.QMarker;

public interface MarkerClickListener {
    void onMarkerClick(QMarker marker);
}
