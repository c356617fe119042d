package qunar.sdk.mapapi.utils.projectTransform;

/**
 * A point in GCJ-02, the offset datum that maps of mainland China use.
 */
public class GCJPointer {

    private static final double PRECISION_DEGREES = 1e-9;
    private static final int MAX_STEPS = 30;

    private final double latitude;
    private final double longitude;

    public GCJPointer(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The WGS-84 point whose GCJ-02 offset gives this point. The offset has no closed inverse, so
     * the guess is corrected by the remaining error until that is below 1e-9 degrees (about a
     * tenth of a millimetre).
     */
    public WSGPointer toExactWSGPointer() {
        double lat = latitude;
        double lng = longitude;
        for (int i = 0; i < MAX_STEPS; i++) {
            GCJPointer offset = new WSGPointer(lat, lng).toGCJPointer();
            double dLat = offset.latitude - latitude;
            double dLng = offset.longitude - longitude;
            lat -= dLat;
            lng -= dLng;
            if (Math.abs(dLat) < PRECISION_DEGREES && Math.abs(dLng) < PRECISION_DEGREES) {
                break;
            }
        }
        return new WSGPointer(lat, lng);
    }
}
