package com.lantalio.imsdk.core.protocol;

import android.os.Handler;
import android.os.Looper;

/**
 * Callbacks of the chat's server calls.
 */
public class ProtocolCallback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * One result of type T, or a failure. The protocol code calls onCompleted/onFailure on the
     * thread that read the answer; doCompleted/doFailure hand them to the main thread.
     */
    public static abstract class UnitCallback<T> {
        protected abstract void onCompleted(T result);

        protected abstract void onFailure();

        public void doCompleted(final T result) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onCompleted(result);
                }
            });
        }

        public void doFailure() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onFailure();
                }
            });
        }
    }
}
