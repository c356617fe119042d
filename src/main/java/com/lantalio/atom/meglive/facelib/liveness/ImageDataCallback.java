package com.lantalio.atom.meglive.facelib.liveness;

import com.lantalio.atom.meglive.facelib.network.model.FaceImageData;

import java.util.List;

/**
 * Ends a session whose check is skipped: the locally made face images are its result.
 */
final class ImageDataCallback implements FaceAuthCallBack<List<FaceImageData>> {
    final LivenessPresenter presenter;

    ImageDataCallback(LivenessPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPreRequest() {
    }

    @Override
    public final void onPostResponse(List<FaceImageData> images) {
        presenter.onDetectFinish("0", "成功", null, images);
    }
}
