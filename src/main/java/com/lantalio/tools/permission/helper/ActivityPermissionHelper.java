/*
 * Binds the permission flow to an Activity host through ActivityCompat. Results are forwarded back
 * to the Activity's own callback, and the Activity itself serves as the context for dialogs and
 * permission checks.
 */
package com.lantalio.tools.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.ActivityCompat;

/**
 *   Activity授权
 */

class ActivityPermissionHelper extends PermissionHelper<Activity> {

    public ActivityPermissionHelper(@NonNull Activity host) {
        // Starts non-persisted, so a request that needs a rationale ends at once with locally
        // computed results.
        this(host, false);
    }

    public ActivityPermissionHelper(@NonNull Activity host, boolean persistedRequest) {
        super(host, persistedRequest);
    }


    @Override
    public void directRequestPermissions(int requestCode, @NonNull @Size(min = 1) String... perms) {
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), permission);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // Activity.onRequestPermissionsResult exists only from API 23, so on older levels nothing
        // is forwarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getHost().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Context getContext() {
        return getHost();
    }
}
