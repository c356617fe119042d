/*
 * Sorts permission names into four shared static lists that callers read back through the getters.
 * checkPermissions fills granted and denied from the current grant state, and
 * checkPermissionsWithFragment fills rationale and permanentlyDenied from the fragment's rationale
 * flag; each call clears only the lists it fills.
 */
package ctrip.android.basebusiness.permission;

import android.content.Context;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权状态判断
 */
public class PermissionUtils2 {
    /**
     * The getters return these lists themselves, so a later check changes what a caller already
     * holds.
     */
    private static List<String> granted = new ArrayList<>();
    private static List<String> denied = new ArrayList<>();
    private static List<String> permanentlyDenied = new ArrayList<>();
    private static List<String> rationale = new ArrayList<>();

    public static List<String> getGranted() {
        return granted;
    }

    public static List<String> getDenied() {
        return denied;
    }

    public static List<String> getPermanentlyDenied() {
        return permanentlyDenied;
    }

    public static List<String> getRationale() {
        return rationale;
    }

    public static void checkPermissions(Context context, String... permissions) {
        if (context == null) {
            return;
        }
        if (permissions == null) {
            return;
        }
        // A null context, null array or empty array leaves the previous results in place; if a
        // check throws, the lists keep whatever was sorted before it.
        if (permissions.length > 0) {
            granted.clear();
            denied.clear();
            permanentlyDenied.clear();
            rationale.clear();

            try {
                for (String permission : permissions) {
                    // Zero is PermissionChecker.PERMISSION_GRANTED.
                    boolean hasPermission = (PermissionChecker.checkSelfPermission(context, permission) == 0);
                    if (hasPermission) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public static void checkPermissionsWithFragment(Fragment fragment, String... permissions) {
        if (fragment == null) {
            return;
        }
        // Granted and denied are kept, so results from checkPermissions survive this call.
        permanentlyDenied.clear();
        rationale.clear();

        for (String permission : permissions) {
            // Only the rationale flag picks the list; whether the permission is granted is not
            // checked here.
            boolean shouldRationale = fragment.shouldShowRequestPermissionRationale(permission);
            if (shouldRationale) {
                rationale.add(permission);
            } else {
                permanentlyDenied.add(permission);
            }
        }
    }
}
