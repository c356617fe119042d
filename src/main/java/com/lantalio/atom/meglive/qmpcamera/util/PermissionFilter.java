/*
 * Checks each requested permission with ContextCompat and returns those not yet granted, keeping
 * the input order; an empty array means nothing is left to request.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

final class PermissionFilter {

    private PermissionFilter() {
    }

    /** The permissions of the list that are not granted yet. */
    static String[] getPermissionsToRequest(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Example: {CAMERA, WRITE_EXTERNAL_STORAGE} with only CAMERA granted returns
            // {WRITE_EXTERNAL_STORAGE}.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
