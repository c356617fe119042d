/*
 * Requests a runtime permission. It asks first-time users directly and offers the app's system
 * settings page when the system would no longer show the request. A Storage flag records whether
 * the flow has run before, and isFirstRun() reads and clears it in one call. checkPermission()
 * treats every permission as granted below API 23, and applyRecordPermissionBeforeM() shows the
 * settings dialog only below API 23.
 */
package com.lantalio.ochatsdk.voice.sv.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.permission.QPermissions;

/**
 * Description: Android6.0权限管理
 */
public class PermissionsManager {
    private static final String TAG = "atom_sv_permission";
    private Context mContext;
    /**
     * Built from the constructor's context and holds the first-run flag.
     */
    private Storage mStorage;

    private static final String FRIST_RUN = "first_run";

    public PermissionsManager(Context c) {
        mContext = c;
        mStorage = Storage.newStorage(c);
    }

    /*
    获取权限
     */
    public void applyForPermission(final Activity activity, String permission, int requestCode) {
        // Android 23是Android M的版本
        try {
            // Nothing happens below API 23 or when the permission is already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {

                // The rationale check is false both before the first request and after the user
                // chose not to be asked again. Forcing it true on the first run keeps first-time
                // users away from the settings dialog.
                boolean showRequestPermission = activity.shouldShowRequestPermissionRationale(permission);
                if (isFirstRun()) {
                    showRequestPermission = true;
                }
                // 非首次运行且系统不再弹出权限请求时，引导用户去设置页开启
                if (!showRequestPermission) {
                    new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                            .setTitle("麦克风权限未开启")
                            .setMessage("去哪儿旅行上实现语音搜索、语音输入")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ApplicationInfo(activity);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).create().show();
                } else {
                    // Casts mContext rather than using the activity argument, so the constructor's
                    // context must be an Activity.
                    QPermissions.requestPermissions((Activity) mContext, true, requestCode, permission);
                }
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, so the caller gets no failure signal.
            QLog.e(TAG, "权限请求出错:" + e);
        }

    }

    /**
     * 判断是否是第一次 运行.
     *
     * @return true 是第一次; false 不是第一次
     */
    public boolean isFirstRun() {
        // Defaults to true when the key is absent. The first read writes false, so later calls on
        // the same storage return false.
        boolean value = mStorage.getBoolean(FRIST_RUN, true);
        if (value) {
            mStorage.putBoolean(FRIST_RUN, false);
        }
        return value;
    }

    /*
   判断是否已获得权限
    */
    public boolean checkPermission(String permission) {
        // Below API 23 the result is always true.
        boolean permissionState = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionState = ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            permissionState = true;
        }
        return permissionState;
    }

    /*
    应用内打开应用详细信息设置界面
     */
    public void applyRecordPermissionBeforeM(final Activity activity) {
        // Does nothing on API 23 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new AlertDialog.Builder(mContext)
                    .setTitle("麦克风权限未开启")
                    .setMessage("去哪儿旅行上实现语音搜索、语音输入")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ApplicationInfo(activity);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();

        }
    }

    private void ApplicationInfo(Activity activity) {
        Intent intent = new Intent();
        // The new-task flag lets the settings page start in its own task. The data URI points it
        // at this app's package.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

}
