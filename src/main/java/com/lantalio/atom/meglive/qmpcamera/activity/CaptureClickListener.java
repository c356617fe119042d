/*
 * Starts a capture on tap; takePicture ignores the tap unless a preview is running with an open
 * camera.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {
    final IDCameraActivity activity;

    CaptureClickListener(IDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.takePicture();
    }
}
