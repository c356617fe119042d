/*
 * Posted to the main looper by HttpCallback.onSucceed to hand the parsed model to
 * onMsgSearchComplete.
 */
package com.lantalio.atom.meglive.facelib.network.http;

final class SuccessNotifier implements Runnable {
    final HttpCallback owner;
    final Object result;

    SuccessNotifier(HttpCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    public final void run() {
        owner.onMsgSearchComplete(this.result);
    }
}
