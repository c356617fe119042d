/*
 * Drives the camera permission flow for an Activity. requestPermissions reports success at once
 * when everything is granted, and otherwise asks the system under request code 201. The Activity
 * must forward its permission result to handleRequestResult. That method either reports success or
 * opens a SimpleDialog whose wording and positive action depend on whether the system will still
 * show the request prompt. Success is reported only through the optional listener.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.meglive.facelib.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester {
    Activity activity;
    String[] permissions = new String[]{android.Manifest.permission.CAMERA};
    OnPermissionListener listener;

    public PermissionRequester(@NonNull Activity activity,
                               OnPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final void requestPermissions() {
        boolean granted = true;
        // Below Android M permissions are granted at install time, so granted stays true and the
        // Activity is never checked. From M on, one missing permission is enough to send a
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity == null) {
                throw new IllegalArgumentException("Can't check permissions for null context");
            }
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            notifySuccess();
        } else {
            // Only the filtered list is requested, and the answer arrives later at
            // handleRequestResult under the same code 201.
            ActivityCompat.requestPermissions(activity, PermissionHelper.filterPermissions(activity, permissions), 201);
        }
    }

    public final void handleRequestResult(
            int requestCode,
            String[] permissions,
            int[] grantResults){
        // Results for other request codes are ignored. permissions[i] and grantResults[i] are read
        // as matching pairs.
        if (requestCode == 201) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    list.add(permissions[i]);
                }
            }
            if (list.size() > 0) {
                showPermissionDialog(list);
            } else {
                notifySuccess();
            }
        }
    }

    /**
     * 显示请求权限的Dialog提示
     *
     * @param deniedPermissions 未被允许添加的权限
     */
    private void showPermissionDialog(List<String> deniedPermissions) {
        boolean showInSetting = false;
        for (String per : deniedPermissions) {
            // The first denied permission for which no rationale should be shown switches the
            // dialog to its settings variant, as happens after the user chose not to be asked
            // again.
            showInSetting = !ActivityCompat.shouldShowRequestPermissionRationale(activity, per);
            if (showInSetting) {
                break;
            }
        }
        String allowRequst = getResString(showInSetting ? R.string.facelib_permission_dialog_go_setting
                : R.string.facelib_permission_dialog_allow);
        String notAllowRequst = getResString(showInSetting ? R.string.facelib_permission_dialog_cancel
                : R.string.facelib_permission_dialog_not_allow);
        String requstMsg = getResString(showInSetting ? R.string.facelib_error_no_permission_setting
                : R.string.facelib_error_no_permission_request);
        new SimpleDialog()
                .setMessage(requstMsg)
                .setPositiveButton(allowRequst, new PermissionSettingsListener(this, showInSetting))
                .setNegativeButton(notAllowRequst, new PermissionCancelListener(this))
                .showDialog(activity.getFragmentManager());
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onPermissionSuccess();
        }
    }

    private String getResString(int resId) {
        return activity.getString(resId);
    }
}
