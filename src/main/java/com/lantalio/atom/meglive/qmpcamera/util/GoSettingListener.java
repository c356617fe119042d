package com.lantalio.atom.meglive.qmpcamera.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's settings page, where the denied permissions can be granted; the screen checks
 * them again when the page returns with request code 205.
 */
final class GoSettingListener implements DialogInterface.OnClickListener {
    final PermissionHelper owner;

    GoSettingListener(PermissionHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", owner.activity.getPackageName(), null));
        owner.activity.startActivityForResult(intent, 205);
        if (owner.listener != null) {
            owner.listener.onOpenedSettingPage();
        }
    }
}
