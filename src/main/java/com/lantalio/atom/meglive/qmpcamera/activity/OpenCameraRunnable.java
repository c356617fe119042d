/*
 * Opens the camera and attaches a new CameraPreview to the preview frame. Any existing camera is
 * released first, so repeated runs never hold two. If opening fails, the error dialog is shown and
 * no preview is added.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.widget.FrameLayout;

import com.lantalio.atom.meglive.qmpcamera.R;

final class OpenCameraRunnable implements Runnable {
    final IDCameraActivity activity;

    OpenCameraRunnable(IDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.releaseCamera();
        activity.camera = activity.openCamera();
        if (activity.camera == null) {
            activity.showCameraError();
            return;
        }
        activity.preview = activity.new CameraPreview(activity);
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.qmp_camera_preview);
        frameLayout.addView(activity.preview);
    }
}
