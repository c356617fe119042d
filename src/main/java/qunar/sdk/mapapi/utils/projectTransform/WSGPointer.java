/*
 * Holds one immutable WGS-84 point and converts it forward to GCJ-02; GCJPointer.toExactWSGPointer
 * calls toGCJPointer repeatedly to invert it. The offset is made of two polynomial-plus-sine terms
 * in the point's longitude and latitude, each less a fixed constant. These terms give a shift in
 * metres, which is then scaled to degrees by the ellipsoid's meridian and parallel radii at the
 * point's latitude.
 */
package qunar.sdk.mapapi.utils.projectTransform;

/**
 * A point in WGS-84, the GPS datum.
 */
public class WSGPointer {

    // Krasovsky 1940 ellipsoid, which GCJ-02 is defined on
    private static final double AXIS = 6378245.0;
    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    private final double latitude;
    private final double longitude;

    public WSGPointer(double latitude, double longitude) {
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
     * Applies the GCJ-02 offset. It applies only inside mainland China's box; elsewhere the point
     * stays as it is.
     */
    public GCJPointer toGCJPointer() {
        if (outOfChina(latitude, longitude)) {
            return new GCJPointer(latitude, longitude);
        }
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLng = transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 - e² sin²φ, the term that both radii of curvature are built on.
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides the northward shift by the meridian radius a(1-e²)/(1-e² sin²φ)^1.5 times π/180,
        // turning metres into degrees of latitude.
        dLat = (dLat * 180.0) / ((AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * Math.PI);
        // Does the same eastward, using the parallel's radius a·cos φ/√(1-e² sin²φ); the cosine
        // makes a degree shift grow toward the poles.
        dLng = (dLng * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new GCJPointer(latitude + dLat, longitude + dLng);
    }

    /**
     * A plain rectangle test in degrees with strict comparisons, so a point exactly on an edge,
     * such as longitude 72.004, counts as inside and is shifted.
     */
    static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
