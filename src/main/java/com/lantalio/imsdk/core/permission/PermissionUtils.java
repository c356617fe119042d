/*
 * Static, stateless helpers for Android runtime permissions. They check which permissions still
 * lack a grant, check the result codes from a permission request, test the network-state
 * permission on its own, and decide whether a rationale should be shown for an Activity or a
 * Fragment.
 */
package com.lantalio.imsdk.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具类
 * 
 */
public class PermissionUtils {
    /**
     * 私有化这个类
     */
    private PermissionUtils() {
        super();
    }

    /**
     * 发起权限请求成功后验证是否授予成功
     * 
     * @param grantResults
     *            权限请求结果
     * @return true 成功，false 失败
     */
    public static boolean verifyPermissions(int... grantResults) {
        // An empty grantResults array passes straight through to true. Otherwise the loop stops at
        // the first non-granted code, so {GRANTED, DENIED} returns false on the second element.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测未授予的权限 使用PermissionChecker.checkSelfPermission(context, permission) 做为检测标准
     * 
     * @param context
     * @param permissions
     * @return 未授予的权限列表
     */
    public static List<String> hasSelfPermissions(Context context, List<String> permissions) {
        // The capacity is the input size, the most that can be missing. Order and any duplicates
        // from the input are kept.
        List<String> result = new ArrayList<>(permissions.size());
        for (String permission : permissions) {
            // 判断某一权限是否被授予
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * 检测网络状态权限 使用PermissionChecker.checkSelfPermission(context, permission) 做为检测标准
     * 
     * @param context
     * @return 是否已授予网络状态权限
     */
    public static boolean hasNetworkPermissions(Context context) {
        // Same grant test as hasSelfPermissions, applied only to ACCESS_NETWORK_STATE.
        return PermissionChecker.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否需要弹出窗口向用户说明该权限
     * ShouldShowRequestPermissionRationale返回true表明之前请求过指定权限，但是用户拒绝授予该权限，
     * 同时没有设置反感再次拒绝该权限的复选框<br>
     * 当权限请求被用户反感拒绝的情况，显示一个弹出窗对用户进行说明(应用程序声明它需要该权限的原因) 这个说明提供了权限授予用户的更多信息，以表明拒绝该权限究竟意
     * 味着什么。如果你试图请求一个语义清楚用户已经理解的权限，此时说明信息是很有用的。可以使用这段代码来判断是否需要弹出说明(在主线程执行)：
     * 
     * @param activity
     * @param permissions 一组授权
     * @return
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // Returns true as soon as any one permission needs a rationale, so the later ones go
        // unchecked. An empty permissions array gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // true情况下需要弹出说明
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要弹出窗口向用户说明该权限
     * shouldShowRequestPermissionRationale返回true表明之前请求过指定权限，但是用户拒绝授予该权限，
     * 同时没有设置反感再次拒绝该权限的复选框<br>
     * 当权限请求被用户反感拒绝的情况，显示一个弹出窗对用户进行说明(应用程序声明它需要该权限的原因) 这个说明提供了权限授予用户的更多信息，以表明拒绝该权限究竟意
     * 味着什么。如果你试图请求一个语义清楚用户已经理解的权限，此时说明信息是很有用的。(在主线程执行)
     *
     * @param fragment
     * @param permissions 一组授权
     * @return
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
        // Same any-match rule as the Activity overload, but it asks the Fragment itself instead of
        // going through ActivityCompat.
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                // true情况下需要弹出说明
                return true;
            }
        }
        return false;
    }

}
