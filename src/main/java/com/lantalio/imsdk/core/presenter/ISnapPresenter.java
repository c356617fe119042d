package com.lantalio.imsdk.core.presenter;

/**
 * Turns "destroy after reading" on or off for the messages that follow.
 */
public interface ISnapPresenter {
    void changeSnapStatus(boolean isSnap);
}
