package com.lantalio.imsdk.core.jsonbean;

/**
 * A place the user picked on the map to send: where, its name and address, and the map image.
 */
public class QunarLocation {
    public double latitude;
    public double longitude;
    public String name;
    public String addressDesc;
    public String fileUrl;
}
