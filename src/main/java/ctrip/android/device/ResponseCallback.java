package ctrip.android.device;

/**
 * Receives the body of a successful HTTP post.
 */
interface ResponseCallback {
    void onResponse(String response);
}
