package com.lantalio.imsdk.core.presenter;

/**
 * Sends a shake (nudge) to the other side.
 */
public interface IShakeMessagePresenter {
    void setShakeMessage();
}
