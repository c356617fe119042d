/*
 * Retries a failed request when its dialog button is pressed: it closes the dialog and resubmits
 * the stored response's callback and tag through the presenter's mRequest.
 */
package com.lantalio.atom.meglive.facelib.liveness;

import android.content.DialogInterface;

import com.lantalio.atom.meglive.facelib.network.http.HttpResponse;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final LivenessPresenter presenter;
    final HttpResponse request;

    RetryClickListener(LivenessPresenter presenter, HttpResponse request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.mRequest.submit(this.request.callback, this.request.tag);
    }
}
