/*
 * Does nothing before the request; afterwards forwards the check as a plain boolean, where a null
 * answer counts as failure.
 */
package com.lantalio.atom.meglive.facelib.liveness;

/**
 * Hands the licence check's outcome to the presenter.
 */
final class WarrantyCallback implements FaceAuthCallBack<Boolean> {
    final LivenessPresenter presenter;

    WarrantyCallback(LivenessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPreRequest() {
    }

    @Override
    public final void onPostResponse(Boolean success) {
        presenter.doWarrantyResult(success != null && success);
    }
}
