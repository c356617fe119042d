package com.lantalio.react.modules.cameraroll.entity;

/**
 * One picture as a camera-roll page sees it: its uri and upright size.
 */
public class QPhotoData {

    final String uri;
    final int height;
    final int width;
    final boolean isStored;

    public QPhotoData(String uri, int height, int width, boolean isStored) {
        this.uri = uri;
        this.height = height;
        this.width = width;
        this.isStored = isStored;
    }
}
