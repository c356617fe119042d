/*
 * Runs one face-check POST on a pool thread and hands the result to an HttpCallback, which later
 * switches to the main thread. The response is stamped with the tag and callback first, so both
 * travel with it into the callback.
 */
package com.lantalio.atom.meglive.facelib.network;

import com.lantalio.atom.meglive.facelib.constact.AppConfig;
import com.lantalio.atom.meglive.facelib.network.http.HttpCallback;
import com.lantalio.atom.meglive.facelib.network.http.HttpClient;
import com.lantalio.atom.meglive.facelib.network.http.HttpResponse;
import com.lantalio.atom.meglive.facelib.network.http.SignedRequest;

final class CheckFaceTask implements Runnable {
    final FaceChecker owner;
    final SignedRequest request;
    final String tag;
    final HttpCallback callback;

    CheckFaceTask(FaceChecker owner, SignedRequest request, String tag, HttpCallback callback) {
        this.owner = owner;
        this.request = request;
        this.tag = tag;
        this.callback = callback;
    }

    public final void run() {
        HttpClient client = new HttpClient();
        HttpResponse response = client.post(AppConfig.getBaseUrl() + "/face/checkFace.do", request);
        response.tag = tag;
        response.callback = callback;
        // Only exactly 200 counts as success. A request that threw leaves statusCode at 0 and also
        // goes to onError.
        if (response.statusCode == 200) {
            callback.onSucceed(response);
        } else {
            callback.onError(response);
        }
    }
}
