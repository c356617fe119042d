package ctrip.android.pay.net;

/**
 * Hears how an HttpTask ended: one of HttpTask's result codes and the body text, if any.
 */
public interface HttpResultListener {
    void onResult(int code, String text);
}
