package com.lantalio.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.lantalio.tools.permission.helper.PermissionHelper;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * check if all given permissions are granted.
     *
     * @param context     {@link Context}
     * @param permissions permissions list
     * @return if all permissions are granted
     */
    public static boolean hasSelfPermissions(@NonNull Context context, @NonNull @Size(min = 1)
            String... permissions) {
        // An empty array counts as all granted.
        for (String permission : permissions) {
            if (!hasSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * filter denied permissions from given permissions list
     *
     * @param context     {@link Context}
     * @param permissions permissions list
     * @return denied permissions list
     */
    public static ArrayList<String> getDeniedPermissions(@NonNull Context context, @NonNull @Size
            (min = 1) String... permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps input order and any duplicates.
            if (!hasSelfPermissions(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * check whether the caller has been granted a permission.
     *
     * @param context     {@link Context}
     * @param permissions permission
     * @return has permission
     */
    static boolean hasSelfPermission(@NonNull Context context, @NonNull @Size(min = 1) String
            permissions) {
        try {
            // PermissionChecker can also report denial when the app operation is blocked, not only
            // when the permission is not granted.
            return PermissionChecker.checkSelfPermission(context, permissions)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            // Any runtime failure during the check is treated as not granted.
            return false;
        }
    }

    /**
     * Returns <code>true</code> if the activity given permissions are never asked again
     *
     * @param activity    {@link Activity}
     * @param permissions permissions list
     * @return is permissions never asked again
     */
    public static boolean isPermissionNeverAskAgainAfterPermissionsResult(
            @NonNull Activity activity, @NonNull @Size(min = 1) String... permissions) {
        return PermissionHelper.newInstance(activity).permissionNeverAskAgain(permissions);
    }


    /**
     * Returns <code>true</code> if the fragment given permissions are never asked again
     *
     * @param fragment    {@link Fragment}
     * @param permissions permissions list
     * @return is permissions never asked again
     */
    public static boolean isPermissionNeverAskAgainAfterPermissionsResult(
            @NonNull Fragment fragment, @NonNull @Size(min = 1) String... permissions) {
        return PermissionHelper.newInstance(fragment).permissionNeverAskAgain(permissions);
    }

    /**
     * Checks if the Activity should show a rationale for any of the given permissions.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // True as soon as any one permission needs a rationale. An empty array gives false.
        for (String perm : permissions) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat
                    .shouldShowRequestPermissionRationale(activity, perm);
            if (shouldShowRequestPermissionRationale) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the Fragment should show a rationale for any of the given permissions.
     */
    public static boolean shouldShowRequestPermissionRationale(@NonNull Fragment fragment,
                                                               @NonNull @Size(min = 1) String... perms) {
        // Same rule as the Activity overload, asked through the fragment.
        for (String perm : perms) {
            boolean hasPerm = fragment.shouldShowRequestPermissionRationale(perm);
            if (hasPerm) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断结果码是否为 -9527（潜在拒绝）
     */
    public static boolean isPermissionDeniedPotential(int code) {
        return -9527 == code;
    }

}
