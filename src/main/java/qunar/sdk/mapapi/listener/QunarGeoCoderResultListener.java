package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

public interface QunarGeoCoderResultListener {
    /**
     * @param success  whether an address was found
     * @param location the position that was looked up
     * @param address  the address found, "" when none was
     */
    void onGetReverseGeoCodeResult(boolean success, QLocation location, String address);
}
