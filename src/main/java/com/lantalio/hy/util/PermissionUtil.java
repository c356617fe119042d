package com.lantalio.hy.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lantalio.hy.ProjectManager;

/**
 * The storage permission that saving pictures from pages needs.
 */
public class PermissionUtil {

    public static String[] getStoragePermission() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * From Android 10 on, an app writes its own pictures without the permission.
     */
    public static boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return ProjectManager.getInstance().getContext() != null
                && ProjectManager.getInstance().getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
