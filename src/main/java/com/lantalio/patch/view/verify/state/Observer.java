package com.lantalio.patch.view.verify.state;

/**
 * Hears the captcha's state changes (see VerifySubject).
 */
public interface Observer {

    void updateState(VerifyState state);
}
