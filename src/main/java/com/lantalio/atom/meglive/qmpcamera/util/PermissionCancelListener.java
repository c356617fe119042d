/*
 * Cancel-button handler for a PermissionHelper dialog: it closes the dialog, then tells the
 * helper's listener that permission was declined. The listener is read at click time, and when
 * none is set the click only dismisses.
 */
package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {
    final PermissionHelper owner;


    PermissionCancelListener(PermissionHelper o) {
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
