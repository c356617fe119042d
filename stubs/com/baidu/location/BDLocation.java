/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry serves:
 * a location fix as that SDK hands it over, with the getters QLocation reads. The app itself
 * locates through Android's LocationManager (qunar.sdk.location.LocationFacade).
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private float direction;
    private float speed = -1;
    private String country;
    private String countryCode;
    private int locType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public boolean hasSpeed() {
        return speed >= 0;
    }

    public float getSpeed() {
        return speed;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getLocType() {
        return locType;
    }
}
