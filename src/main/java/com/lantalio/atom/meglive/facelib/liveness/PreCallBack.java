package com.lantalio.atom.meglive.facelib.liveness;

/**
 * Hears how the preparation before detection (parameters, permission, licence, camera) ends.
 */
public interface PreCallBack {
    void onPreStart();

    /** result is the session's JSON result when success is false, else null. */
    void onPreFinish(boolean success, String result);

    void onCancel();
}
