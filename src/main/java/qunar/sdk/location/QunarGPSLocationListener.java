package qunar.sdk.location;

public interface QunarGPSLocationListener {
    void onReceiveLocation(QLocation location);

    /**
     * LocationFacade has no location permission: ask the user for these permissions, and hand the
     * answer to LocationFacade.onRequestPermissionResult.
     */
    void requestPermission(String[] permissions, int requestCode);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
