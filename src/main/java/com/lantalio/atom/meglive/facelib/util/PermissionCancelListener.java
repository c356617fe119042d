/*
 * Handles the negative button of the permission dialog. It dismisses the dialog and reports
 * cancellation to the requester's listener, if one is set.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {
    final PermissionRequester requester;

    PermissionCancelListener(PermissionRequester permissionRequester) {
        requester = permissionRequester;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (requester.listener != null) {
            requester.listener.onPermissionCancel();
        }
    }
}
