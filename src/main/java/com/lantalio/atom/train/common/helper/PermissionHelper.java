/*
 * Keeps a per-permission "was rejected" flag in StoreManager and uses it to drop permissions the
 * user refused before. The permission name is the store key, and a missing key reads as false.
 */
package com.lantalio.atom.train.common.helper;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * 判断权限请求是否被拒
     *
     * @param permission 权限名
     * @return true：用户之前有拒绝过这个权限 false：权限可能是允许，默认状态，不清楚的。
     */
    public static boolean rejectedPermissionReq(String permission) {
        // An empty or null name never reaches the store and counts as not rejected.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        // The stored value is cast to boolean, so the key must only ever hold booleans.
        return (boolean) StoreManager.getInstance().get(permission, false);
    }

    /**
     * 记录权限申请的结果
     *
     * @param permissions
     * @param grantResult
     */
    public static void recordPermissionResults(String[] permissions, int[] grantResult) {
        // A null grant array or a length mismatch records nothing, because results are paired with
        // names by index.
        if (ArrayUtil.isEmpty(permissions) || grantResult == null || permissions.length != grantResult.length) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            // Only non-granted results are written. A later grant never clears the flag, so a
            // permission stays marked as rejected once it is refused.
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                StoreManager.getInstance().put(permissions[i], true);
            }
        }
    }

    /**
     * 过滤多个用户之前拒绝过的权限
     *
     * @param required
     * @return 被过滤后的权限数组
     */
    public static String[] filterRejectedPermissions(String[] required) {
        if (ArrayUtil.isEmpty(required)) {
            // A null or empty array is returned as the same reference, so null input gives null
            // output.
            return required;
        }
        List<String> filterList = new ArrayList<String>();
        for (String perm : required) {
            // Permissions with no flag or a false flag are kept, in their original order.
            if (!(boolean)StoreManager.getInstance().get(perm,false)) {
                filterList.add(perm);
            }
        }
        return filterList.toArray(new String[0]);
    }

    /**
     * 过滤多个用户之前拒绝过的权限
     *
     * @param required
     * @return 被过滤后的权限列表
     */
    public static List<String> filterRejectedPermissions(List<String> required) {

        // The list overload behaves the same way: a null or empty list is returned unchanged, and
        // otherwise a new list holds the kept names.
        if (ArrayUtil.isEmpty(required)) {
            return required;
        }
        List<String> filterList = new ArrayList<>();
        for (String perm : required) {
            if (!(boolean)StoreManager.getInstance().get(perm,false)) {
                filterList.add(perm);
            }
        }
        return filterList;
    }
}
