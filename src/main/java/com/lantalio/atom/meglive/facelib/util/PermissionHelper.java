/*
 * Asks ContextCompat about each permission name and keeps the ungranted ones in input order; when
 * all are granted the array is empty.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

final class PermissionHelper {

    private PermissionHelper() {
    }

    /** The permissions of the list that are not granted yet. */
    static String[] filterPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Example: {CAMERA, RECORD_AUDIO} with only CAMERA granted returns {RECORD_AUDIO}.
        return missing.toArray(new String[0]);
    }
}
