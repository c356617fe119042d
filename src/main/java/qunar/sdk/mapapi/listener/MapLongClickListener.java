/*
 * Told of a long press, with the map position under it.
 */
package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

public interface MapLongClickListener {
    void onMapLongClick(QLocation location);
}
