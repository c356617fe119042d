/*
 * Applies one fixed formula per call, with a small immutable LatLng as both input and output.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

/**
 * Converts Baidu's coordinates (BD-09) to the ones other Chinese map apps use (GCJ-02).
 */
public class JZLocationConverter {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Null in, null out.
     */
    public static LatLng bd09ToGcj02(LatLng bd) {
        if (bd == null) {
            return null;
        }
        // Shifts the point, then nudges its polar radius and angle by small sine and cosine terms
        // of the shifted coordinates. It then turns them back: latitude is z·sin(theta) and
        // longitude is z·cos(theta).
        double x = bd.getLongitude() - 0.0065;
        double y = bd.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
