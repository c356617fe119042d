/*
 * Builds a Google Maps directions intent from the two coordinate pairs held by UriApi.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.net.Uri;

/**
 * Google Maps' route link, driving, in WGS-84/GCJ-02 coordinates.
 */
public class GoogleUriApi extends UriApi {
    private static final String PACKAGE_NAME = "com.google.android.apps.maps";

    public GoogleUriApi(double fLat, double fLng, String fName, double tLat, double tLng, String tName) {
        super(fLat, fLng, fName, tLat, tLng, tName);
        setMode(null);
    }

    @Override
    void setMode(Object mode) {
        // Any mode gives pattern 2.
        pattern = 2;
    }

    @Override
    public Intent createIntent() {
        // Only the coordinates go into the link, and the names are not used. A route from (1.5,
        // 2.5) to (3, 4) gives origin=1.5,2.5&destination=3.0,4.0.
        Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1&travelmode=driving"
                + "&origin=" + fromLat + "," + fromLng + "&destination=" + toLat + "," + toLng);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(PACKAGE_NAME);
        return intent;
    }
}
