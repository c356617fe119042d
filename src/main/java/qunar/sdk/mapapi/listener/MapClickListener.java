package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

public interface MapClickListener {
    /**
     * @param location the map position under the tap
     */
    void onMapClick(QLocation location);
}
