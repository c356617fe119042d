/*
 * The states that VerifySubject passes to its observers, from loading the images through sliding
 * to the check's outcome and the user's refresh or close.
 */
package com.lantalio.patch.view.verify.state;

/**
 * The states of the slider captcha.
 */
public enum VerifyState {
    STATE_IMAGE_START,
    STATE_IMAGE_SUCCESS,
    STATE_IMAGE_FAILD,
    STATE_SLIDSTART,
    STATE_SLIDING,
    STATE_SLIDED,
    STATE_CHECK_SUCCESS,
    STATE_CHECK_FAILD,
    STATE_MAX_FAILD,
    STATE_TIMEOUT_FAILD,
    STATE_USER_REFRESH,
    STATE_USER_CLOSE
}
