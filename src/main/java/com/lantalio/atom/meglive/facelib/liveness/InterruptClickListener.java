package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;

/**
 * Button of the dialog shown after the page was left mid-session: retry reopens the camera, exit
 * ends the session as interrupted.
 */
final class InterruptClickListener implements DialogInterface.OnClickListener {
    final LivenessPresenter presenter;
    final boolean retry;

    InterruptClickListener(LivenessPresenter presenter, boolean retry) {
        this.presenter = presenter;
        this.retry = retry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (retry) {
            presenter.retryDetector();
        } else {
            presenter.onDetectFailed("识别中断");
        }
    }
}
