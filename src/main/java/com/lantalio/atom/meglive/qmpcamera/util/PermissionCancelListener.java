/*
 * Negative-button handler for the permission dialog: dismisses the dialog, then tells the owner's
 * listener, if set, that permissions were refused.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {
    final PermissionHelper2 owner;


    PermissionCancelListener(PermissionHelper2 o) {
        this.owner = o;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (this.owner.listener != null) {
            this.owner.listener.onPermissionCancel();
        }
    }
}
