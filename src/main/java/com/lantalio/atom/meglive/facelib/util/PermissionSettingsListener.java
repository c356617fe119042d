/*
 * Handles the positive button of the permission dialog. In settings mode it opens this app's
 * details page in system Settings with request code 202. Otherwise it requests the requester's
 * permissions again with code 201, so the result returns to handleRequestResult.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

final class PermissionSettingsListener implements DialogInterface.OnClickListener {
    final PermissionRequester requester;
    final boolean openSettings;

    PermissionSettingsListener(PermissionRequester permissionRequester, boolean openSetting) {
        requester = permissionRequester;
        openSettings = openSetting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (openSettings) {
            Activity activity = requester.activity;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" URI with the app's own package name targets that app's details page.
            Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, 202);
        } else {
            ActivityCompat.requestPermissions(requester.activity,
                    PermissionHelper.filterPermissions(requester.activity, requester.permissions), 201);
        }
    }
}
