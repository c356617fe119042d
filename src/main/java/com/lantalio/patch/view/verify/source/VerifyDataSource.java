/*
 * Declares the two server calls of the captcha, each answering through its own callback with
 * either a parsed result or a bare failure. Both take orgId and sessionId, so the image fetch and
 * the answer check can be tied to one session.
 */
package com.lantalio.patch.view.verify.source;

import com.lantalio.patch.view.verify.source.param.CheckPositionParam;
import com.lantalio.patch.view.verify.source.result.CheckPositionResult;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;

/**
 * Where the captcha gets its images and checks the user's answer.
 */
public interface VerifyDataSource {

    interface VerifyImagesCallback {
        void onSuccess(VerifyImageResult verifyImageResult);

        void onFaild();
    }

    interface CheckPositionCallback {
        void onSuccess(CheckPositionResult checkPositionResult);

        void onFaild();
    }

    void getVerifyImages(String orgId, String sessionId, VerifyImagesCallback callback);

    void postCheckPosition(String orgId, String sessionId, CheckPositionParam param, CheckPositionCallback callback);
}
