/*
 * Shows a dialog that explains why permissions are needed, built from the text, theme, callback
 * and helper held by a RationalePermissionRequest. Accepting reports to the callback and then asks
 * the system at once through the helper. Refusing only reports to the callback and requests
 * nothing.
 */
package com.lantalio.tools.permission;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 权限说明对话框
 */
class RationaleDialogConfig {
     RationalePermissionRequest rationalePermissionRequest;

    public RationaleDialogConfig(RationalePermissionRequest rationalePermissionRequest) {
        this.rationalePermissionRequest = rationalePermissionRequest;
    }

    AlertDialog creatRationaleDialog() {
        // The helper's context hosts the dialog. A theme of 0, which the builder leaves when
        // setTheme is never called, lets AlertDialog fall back to that context's default dialog
        // theme.
        return new AlertDialog.Builder(rationalePermissionRequest.getPermissionHelper().getContext(),
                rationalePermissionRequest.getTheme())
                .setPositiveButton(rationalePermissionRequest.getPositiveText(),  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rationalePermissionRequest.getRationaleCallback() != null)
                            rationalePermissionRequest.getRationaleCallback().onRationaleAccepted(rationalePermissionRequest.getRequestCode(), rationalePermissionRequest.getPerms());
                        // Calls directRequestPermissions rather than requestPermissions, so the
                        // rationale and explain-dialog checks in
                        // PermissionHelper.requestPermissions are not run again.
                        rationalePermissionRequest.getPermissionHelper().directRequestPermissions(rationalePermissionRequest.getRequestCode(), rationalePermissionRequest.getPerms());
                    }
                })
                .setNegativeButton(rationalePermissionRequest.getNegativeText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rationalePermissionRequest.getRationaleCallback() != null)
                            rationalePermissionRequest.getRationaleCallback().onRationaleDenied(rationalePermissionRequest.getRequestCode(), rationalePermissionRequest.getPerms());
                    }
                })
                .setCancelable(false)
                .setMessage(rationalePermissionRequest.getRationale())
                .show();
    }
}
