/*
 * Passes each network callback it overrides on to the wrapped listener with the same argument.
 * Each one drops the event once an attached GlobalContext reports the cashier destroyed. The
 * context is attached after construction through addGlobalContext. Until then, or if it is never
 * attached, every event is forwarded.
 */
package com.lantalio.pay.inner.core.action;

import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * Hands a pay request's events to its action, but only while the cashier it belongs to is still
 * there: answers that come after the cashier closed are dropped.
 */
public class ActionNetworkListener implements NetworkListener {

    private final NetworkListener mListener;
    /**
     * Not final and null after construction. While it is null nothing is filtered.
     */
    private GlobalContext mGlobalContext;

    public ActionNetworkListener(NetworkListener listener) {
        mListener = listener;
    }

    public void addGlobalContext(GlobalContext globalContext) {
        mGlobalContext = globalContext;
    }

    /**
     * True only when a context is attached and it reports the cashier destroyed. A missing context
     * counts as the cashier still being there.
     */
    private boolean isCashierGone() {
        return mGlobalContext != null && mGlobalContext.isCashierDestroy();
    }

    /**
     * The same guard sits on every callback, onNetEnd and onNetCancel included. After the cashier
     * closes, the wrapped listener gets no closing event for a request still in flight.
     */
    @Override
    public void onNetStart(NetworkParam param) {
        if (!isCashierGone()) {
            mListener.onNetStart(param);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (!isCashierGone()) {
            mListener.onMsgSearchComplete(param);
        }
    }

    @Override
    public void onCacheHit(NetworkParam param) {
        if (!isCashierGone()) {
            mListener.onCacheHit(param);
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        if (!isCashierGone()) {
            mListener.onNetError(param);
        }
    }

    @Override
    public void onNetCancel(NetworkParam param) {
        if (!isCashierGone()) {
            mListener.onNetCancel(param);
        }
    }

    @Override
    public void onNetEnd(NetworkParam param) {
        if (!isCashierGone()) {
            mListener.onNetEnd(param);
        }
    }
}
