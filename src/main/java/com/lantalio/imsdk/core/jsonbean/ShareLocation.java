package com.lantalio.imsdk.core.jsonbean;

/**
 * A location message's extension: the place as text, and its map image.
 */
public class ShareLocation {
    public String latitude;
    public String longitude;
    public String name;
    public String adress;
    public String fileUrl;
}
