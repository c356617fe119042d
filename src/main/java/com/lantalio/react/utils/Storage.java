package com.lantalio.react.utils;

import android.content.Context;

import java.io.File;

/**
 * Where React Native modules keep the files they make: the app's external files folder, or its
 * internal one when no external storage is mounted.
 */
public class Storage {

    public static File getFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
