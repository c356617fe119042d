package com.lantalio.pay.inner.skeleton.global;

/**
 * Told when an authorization flow has done its action and its page may close.
 */
public interface OnActionListener {

    void onAction();
}
