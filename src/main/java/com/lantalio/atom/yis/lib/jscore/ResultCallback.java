package com.lantalio.atom.yis.lib.jscore;

/**
 * The outcome of work on the JS core: a result, or an error with its code and message.
 */
public interface ResultCallback<T> {
    void onResult(T result, boolean success, ErrorInfo errorInfo);

    class ErrorInfo {
        public final int code;
        public final String msg;

        public ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return code + ":" + msg;
        }
    }
}
