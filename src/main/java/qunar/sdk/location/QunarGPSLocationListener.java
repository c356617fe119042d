package qunar.sdk.location;

import qunar.sdk.PermissionsListener;

/** Told of each fix; as a PermissionsListener it asks for the location permission it lacks. */
public interface QunarGPSLocationListener extends PermissionsListener {
    void onReceiveLocation(QLocation location);
}
