package com.lantalio.atom.meglive.qmpcamera.util;

public interface OnPermissionListener {
    void onPermissionSuccess();

    void onPermissionCancel();

    /** The app's settings page was opened for the user to grant the permissions there. */
    void onOpenedSettingPage();
}
