package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;

/**
 * Dialog button that gives up after a network error: the session ends as cancelled by the user.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final LivenessPresenter presenter;

    CancelClickListener(LivenessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String result = presenter.onBackPressed();
        if (presenter.mDetectionCallback != null) {
            presenter.mDetectionCallback.onDetectFinish(result);
        }
    }
}
