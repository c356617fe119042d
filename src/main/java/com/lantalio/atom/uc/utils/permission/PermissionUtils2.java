/*
 * Helpers for Android runtime permissions. They cover an API level check, list-to-array
 * conversion, two ways to collect denied permissions, and a joiner that turns permission keys into
 * one description phrase. Denials are found either by asking ContextCompat for the current state
 * or by reading a grant-result array. All methods are static and keep no state.
 */
package com.lantalio.atom.uc.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils2 {

    /**
     * 是否需要运行时权限（23及以上）
     */
    public static boolean isAboveMarshmallow() {
        // Runtime permission requests exist from API 23 (M), so lower levels report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    public static String[] listToArray(List<String> permissions) {
        // An empty list gives null instead of a zero-length array, so callers must check for null.
        if (ArrayUtils.isEmpty(permissions)) {
            return null;
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * 查找并返回无权限的（只检查第一个权限），
     * ContextCompat.checkSelfPermission返回-1则代表无此权限
     */
    public static List<String> findUngrantedPermissions(Context context, String... permissions) {
        List<String> validPermissions = new ArrayList();
        // Callers must pass at least one permission, since permissions[0] is read directly.
        for (int i = 0; i <= 0; i++) {
            String permission = permissions[0];
            if (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_DENIED) {
                validPermissions.add(permission);
            }
        }
        return validPermissions;
    }

    /**
     * 查找并返回无权限的
     */
    public static List<String> findDeniedPermissions(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        // permissions and grantResults are matched by index, so permissions must be at least as
        // long as grantResults; e.g. keys [A, B] with results [0, -1] give [B].
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    /**
     * 拼接权限描述
     */
    public static String buildPermissionDesc(List<String> permissions) {
        if (ArrayUtils.isEmpty(permissions)) {
            return null;
        }
        List<String> sortedPermissionDescs = new ArrayList<>();
        for (String permissionKey : permissions) {
            // Keys with no Permission entry are dropped, and the descriptions keep the input
            // order.
            Permission p = Permission.findPermissionByKey(permissionKey);
            if (p != null) {
                sortedPermissionDescs.add(p.getDesc());
            }
        }
        if (!ArrayUtils.isEmpty(sortedPermissionDescs)) {
            StringBuilder s = new StringBuilder();
            // 最后一项前加和，其余项之间加、号
            final int size = sortedPermissionDescs.size();
            // Three descriptions A, B, C give "A、B和C", two give "A和B" and one gives just "A".
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    if (i == size - 1) {
                        s.append("和");
                    } else {
                        s.append("、");
                    }
                }
                s.append(sortedPermissionDescs.get(i));
            }
            return s.toString();
        }
        // Reached when no key had a Permission entry.
        return null;
    }

}
