package com.lantalio.hy.debug.qp;

/**
 * The outcome of a debug package change.
 */
public interface ResultCallback {
    void onSucc();

    void onFail(String msg);
}
