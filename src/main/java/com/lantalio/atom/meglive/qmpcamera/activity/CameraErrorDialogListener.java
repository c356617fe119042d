/*
 * Handles the exit button of the camera-error dialog: it closes the dialog and finishes the
 * activity with result code 1 and a camera-launch failure message.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.content.DialogInterface;

final class CameraErrorDialogListener implements DialogInterface.OnClickListener {
    final IDCameraActivity activity;

    CameraErrorDialogListener(IDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishWithResult(1, "相机调起失败", null);
    }
}
