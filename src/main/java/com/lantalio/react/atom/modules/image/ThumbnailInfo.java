package com.lantalio.react.atom.modules.image;

/**
 * How the album makes thumbnails of the chosen images: their JPEG quality and longest side in
 * pixels.
 */
public class ThumbnailInfo {
    public final int quality;
    public final int maxPixel;

    public ThumbnailInfo(int quality, int maxPixel) {
        this.quality = quality;
        this.maxPixel = maxPixel;
    }
}
