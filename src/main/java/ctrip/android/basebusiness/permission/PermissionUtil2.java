package ctrip.android.basebusiness.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for runtime permissions from a fragment; the type is the request code, and the answer goes
 * to the listener.
 */
public class PermissionUtil2 {
    /**
     * Granted at once when all are held; a rationale first when the system says one is due;
     * otherwise the system dialog.
     */
    public static void checkPermissions(Fragment fragment, int type, PermissionListener listener, String... permissions) {
        if (fragment == null || fragment.getContext() == null || permissions == null || permissions.length == 0) {
            return;
        }
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(fragment.getContext(), permissions[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                rationale |= fragment.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (allGranted) {
            if (listener != null) {
                listener.onPermissionsGranted(type, results, permissions);
            }
        } else if (rationale && listener != null) {
            listener.onShowRequestPermissionRationale(type, false, permissions);
        } else {
            requestPermissions(fragment, type, permissions);
        }
    }

    public static void requestPermissions(Fragment fragment, int type, String... permissions) {
        if (fragment != null && permissions != null && permissions.length > 0) {
            fragment.requestPermissions(permissions, type);
        }
    }

    /**
     * An answer with no results (the request was interrupted) is an error.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        if (grantResults == null || grantResults.length == 0) {
            listener.onPermissionsError(requestCode, grantResults, "", permissions);
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionsDenied(requestCode, grantResults, permissions);
                return;
            }
        }
        listener.onPermissionsGranted(requestCode, grantResults, permissions);
    }
}
