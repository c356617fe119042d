package com.lantalio.qimsdk.base.protocol;

/**
 * Result callbacks of the chat engine's requests.
 */
public class ProtocolCallback {

    public abstract static class UnitCallback<T> {
        public abstract void onCompleted(T t);

        public abstract void onFailure(String errMsg);
    }
}
