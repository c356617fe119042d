/*
 * Hears whether a permission request ended granted or cancelled.
 */
package com.lantalio.atom.meglive.facelib.util;

public interface OnPermissionListener {
    void onPermissionSuccess();

    void onPermissionCancel();
}
