package com.lantalio.pay.inner.skeleton.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lantalio.tools.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's runtime-permission checks, over the framework's permission helpers.
 */
public class PermissionTools {

    /** Whether this Android asks the user for permissions at run time (6.0 and later). */
    public static boolean sdkCarePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The given permissions the app does not hold, in the order given. */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        return PermissionUtils.getDeniedPermissions(context, permissions);
    }

    /** The permissions a request's answer refused. */
    public static List<String> getDeniedPermissionsOnResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        if (permissions == null || grantResults == null) {
            return denied;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /** The user's names of the refused permissions, joined for a message ("相机、存储"). */
    public static String getDeniedPermissionsDesc(List<String> deniedPermissions) {
        StringBuilder desc = new StringBuilder();
        for (String permission : deniedPermissions) {
            String name = Permission.descOf(permission);
            if (name == null || desc.indexOf(name) >= 0) {
                continue;
            }
            if (desc.length() > 0) {
                desc.append('、');
            }
            desc.append(name);
        }
        return desc.toString();
    }

    public static String[] getPermissionsArray(List<String> permissions) {
        return permissions.toArray(new String[0]);
    }
}
