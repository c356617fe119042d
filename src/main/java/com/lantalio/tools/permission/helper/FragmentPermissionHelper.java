/*
 * Binds the permission flow to an AndroidX Fragment host. Requests and rationale checks go through
 * the Fragment's own methods, results go to its callback, and its Activity serves as the context.
 */
package com.lantalio.tools.permission.helper;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.fragment.app.Fragment;

/**
 *   Fragment授权
 */

class FragmentPermissionHelper extends PermissionHelper<Fragment> {

    public FragmentPermissionHelper(@NonNull Fragment host) {
        // Starts non-persisted, as the Activity helper does.
        this(host, false);
    }

    public FragmentPermissionHelper(@NonNull Fragment host, boolean persistedRequest) {
        super(host, persistedRequest);
    }


    @Override
    public void directRequestPermissions(int requestCode,@NonNull @Size(min = 1) String... perms) {
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull @Size(min = 1) String permission) {
        return getHost().shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results reach the fragment only on API 23 and up. Below that, the call is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getHost().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Context getContext() {
        // getActivity() returns null while the fragment is detached, so dialogs and permission
        // checks need an attached fragment.
        return getHost().getActivity();
    }
}
