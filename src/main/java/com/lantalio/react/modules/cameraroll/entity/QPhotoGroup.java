package com.lantalio.react.modules.cameraroll.entity;

/**
 * An album of the device's pictures: its bucket id, name, number of pictures and cover.
 */
public class QPhotoGroup {

    public final String bucketId;
    public final String albumName;
    public final int number;
    public final String coverUri;

    public QPhotoGroup(String bucketId, String albumName, int number, String coverUri) {
        this.bucketId = bucketId;
        this.albumName = albumName;
        this.number = number;
        this.coverUri = coverUri;
    }
}
