/*
 * Runs on the log executor and posts one prebuilt SignedRequest to the log URL from AppConfig; the
 * post's result is not read here.
 */
package com.lantalio.atom.meglive.facelib.util;

import com.lantalio.atom.meglive.facelib.constact.AppConfig;
import com.lantalio.atom.meglive.facelib.network.http.HttpClient;
import com.lantalio.atom.meglive.facelib.network.http.SignedRequest;

final class LogRunnable implements Runnable {
    final SignedRequest request;

    LogRunnable(SignedRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        new HttpClient();
        HttpClient.post(AppConfig.getLogUrl(), request);
    }
}
