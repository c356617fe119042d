package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.text.TextUtils;

/**
 * A map app's link for a route from one point to another; each app builds its own.
 */
public abstract class UriApi {
    protected double fromLat;
    protected double fromLng;
    protected String fromName;
    protected double toLat;
    protected double toLng;
    protected String toName;
    /** Who asks for the route, as the map apps want it named. */
    protected String src = "qunar";
    /** The way to travel, in the app's own numbering. */
    protected int pattern;

    public UriApi(double fLat, double fLng, String fName, double tLat, double tLng, String tName) {
        this.fromLat = fLat;
        this.fromLng = fLng;
        this.fromName = fName;
        this.toLat = tLat;
        this.toLng = tLng;
        this.toName = tName;
    }

    abstract void setMode(Object mode);

    /**
     * The intent that opens the app on the route, or null when it cannot be built.
     */
    public abstract Intent createIntent();

    protected boolean isSrcValid() {
        return !TextUtils.isEmpty(src);
    }
}
