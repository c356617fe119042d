/*
 * Makes the capture button visible; it is posted one second after a preview starts, and
 * releaseCamera hides the button again.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.view.View;

final class ShowPhotoButtonRunnable implements Runnable {
    final IDCameraActivity activity;

    ShowPhotoButtonRunnable(IDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.photoLayout.setVisibility(View.VISIBLE);
    }
}
