package com.lantalio.hy.media.utils;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * What the photo selector asks the media store for: its files, and per picture its id, path,
 * name and size (in that order).
 */
public class PictureConfig {
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED
    };
}
