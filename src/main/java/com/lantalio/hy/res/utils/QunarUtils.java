package com.lantalio.hy.res.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the hybrid package system keeps its files on the device.
 */
public class QunarUtils {

    public static File getAppFileDir(Context context) {
        return context.getFilesDir();
    }
}
