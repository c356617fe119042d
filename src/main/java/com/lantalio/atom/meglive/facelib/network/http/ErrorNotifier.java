/*
 * Posted to the main looper by HttpCallback.onError to deliver the parsed error model to
 * onNetError.
 */
package com.lantalio.atom.meglive.facelib.network.http;

final class ErrorNotifier implements Runnable {
    final HttpCallback owner;
    final Object result;

    ErrorNotifier(HttpCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        owner.onNetError(this.result);
    }
}
