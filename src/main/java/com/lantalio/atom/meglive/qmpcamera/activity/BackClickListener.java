/*
 * Sends taps on the close icon to the activity's onBackPressed, which finishes with a cancel
 * result.
 */
package com.lantalio.atom.meglive.qmpcamera.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final IDCameraActivity activity;

    BackClickListener(IDCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
