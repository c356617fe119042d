package com.lantalio.atom.meglive.facelib.liveness;

/**
 * Hears a background task of the liveness session start and end, on the main thread.
 */
interface FaceAuthCallBack<T> {
    void onPreRequest();

    void onPostResponse(T result);
}
