package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

/**
 * Told when the map's centre or zoom changes, by a drag or by the map control; each call carries
 * the map centre and zoom at that moment.
 */
public interface MapStatusChangeListener {
    void onMapStatusChangeStart(QLocation location, float zoom);

    void onMapStatusChange(QLocation location, float zoom);

    void onMapStatusChangeFinish(QLocation location, float zoom);
}
