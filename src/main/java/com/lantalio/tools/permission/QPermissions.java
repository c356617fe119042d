package com.lantalio.tools.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Simple helper for asking permission in Runtime.
 */
public class QPermissions {

    /** 权限未授予时的结果码 */
    public static final int PERMISSION_DENIED_POTENTIAL = -9527;

    private static boolean sSwitchFromServer = true;

    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------start
    /**
     * @param activity {@link Activity}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Activity activity, int requestCode, @NonNull String... perms) {
        QPermissions.requestPermissions(activity, false, requestCode, perms);
    }
    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------end


    //-------------------------------------请求权限（请求需要弹说明窗）-----------------------------start
    /**
     * @param activity {@link Activity}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Activity activity, boolean persistedRequest, boolean customDialogSwitch, int requestCode, @NonNull List<String> perms) {
        QPermissions.requestPermissions(new PermissionRequest.Builder(activity, requestCode, perms).setPersistedRequest(persistedRequest).setCustomDialogSwitch(customDialogSwitch).build());
    }

    /**
     * @param fragment {@link Fragment}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Fragment fragment, boolean persistedRequest, boolean customDialogSwitch, int requestCode, @NonNull List<String> perms) {
        QPermissions.requestPermissions(new PermissionRequest.Builder(fragment, requestCode, perms).setPersistedRequest(persistedRequest).setCustomDialogSwitch(customDialogSwitch).build());
    }
    //-------------------------------------请求权限（请求需要弹说明窗）-----------------------------end

    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------start
    /**
     * @param activity {@link Activity}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Activity activity, boolean persistedRequest, int requestCode, @NonNull List<String> perms) {
        QPermissions.requestPermissions(new PermissionRequest.Builder(activity, requestCode, perms).setPersistedRequest(persistedRequest).build());
    }
    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------end

    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------start
    /**
     * @param activity {@link Activity}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Activity activity, boolean persistedRequest, int requestCode, @NonNull String... perms) {
        QPermissions.requestPermissions(new PermissionRequest.Builder(activity, requestCode, perms).setPersistedRequest(persistedRequest).build());
    }
    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------end


    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------start
    /**
     * @param fragment {@link Fragment}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Fragment fragment, int requestCode, @NonNull String... perms) {
        QPermissions.requestPermissions(fragment, false, requestCode, perms);
    }
    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------end

    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------start
    /**
     * @param fragment {@link Fragment}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Fragment fragment, boolean persistedRequest, int requestCode, @NonNull List<String> perms) {
        QPermissions.requestPermissions(new PermissionRequest.Builder(fragment, requestCode, perms).setPersistedRequest(persistedRequest).build());
    }
    //-------------------------------------请求权限（请求不需要弹说明窗）-----------------------------end


    /**
     * @param fragment {@link Fragment}请求权限页面
     * @param requestCode 请求权限编码码
     * @param perms 需要请求的权限
     */
    public static void requestPermissions(@NonNull Fragment fragment, boolean persistedRequest, int requestCode, @NonNull String... perms) {
        QPermissions.requestPermissions(new PermissionRequest.Builder(fragment, requestCode, perms).setPersistedRequest(persistedRequest).build());
    }


    /**
     *@param  permissionRequest 权限请求
     */
    public static void requestPermissions(PermissionRequest permissionRequest) {
        permissionRequest.getHelper().requestPermissions(permissionRequest.getRequestCode(), permissionRequest.getPerms());
    }


    /**
     * @param request 请求参数
     */
    public static void showRationaleDialog(RationalePermissionRequest request) {
        new RationaleDialogConfig(request).creatRationaleDialog();
    }

    /**
     *  跳转到系统设置中的应用权限界面
     * @param activity  {@link Activity}
     * @param requestCode 请求编码
     */
    public static void toDetailSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        .setData(Uri.fromParts("package", activity.getPackageName(), null)),
                requestCode);
    }

    public static boolean getSwitchFromServer() {
        return sSwitchFromServer;
    }

    public static void setSwitchFromServer(boolean switchFromServer) {
        sSwitchFromServer = switchFromServer;
    }
}
