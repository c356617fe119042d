/*
 * Static helpers over the Android permission APIs: they test grant-result arrays, check one or
 * many permissions against a context, and ask whether a rationale should be shown. Nothing is
 * cached, so each call queries the platform again. The private constructor keeps the class from
 * being instantiated.
 */
package com.lantalio.qimsdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private PermissionUtils() {
    }


    /**
     * 检查权限
     * 检查给定的权限是否全部允许
     *  @param grantResults 权限结果数组
     */
    public static boolean verifyPermissions(int... grantResults) {
        // The first entry that is not granted fails the whole check. An empty array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查permission权限
     * 检查给定的权限是否允许
     */
    public static boolean checkPermissionGranted(Context context, String permission) {
        // PermissionChecker also reports a permission as denied when its app-op is disallowed, so
        // this can be stricter than a plain context check.
        return PermissionChecker.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 返回给定权限中尚未被授予的权限列表
     */
    public static List<String> hasSelfPermissions(Context context, List<String> permissions) {
        // Despite the method name, this returns the permissions that are not yet granted, in input
        // order. An empty result means all of them are granted.
        int permissionSize = permissions.size();
        List<String> requestPermissionList = new ArrayList<>(permissionSize);
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission)
                    != PermissionChecker.PERMISSION_GRANTED) {
                requestPermissionList.add(permission);
            }
        }
        return requestPermissionList;
    }

    /**
     * 检查权限数组
     * 返回给定的权限中是否有需要向用户说明申请理由的
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permission) {
        // Returns true at the first permission that needs a rationale. An empty argument list
        // yields false.
        for (String p : permission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查权限数组
     * 返回给定的权限中是否有需要向用户说明申请理由的
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permission) {
        // Same scan as the Activity overload, but the Fragment is asked instead.
        for (String p : permission) {
            if (fragment.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

}
