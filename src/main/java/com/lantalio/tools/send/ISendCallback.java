package com.lantalio.tools.send;

/**
 * send task callback
 */
public interface ISendCallback {
    /**
     * Values passed to onSendEnd. The cancel state leaves the failure count unchanged.
     */
    int STATE_SEND_FAILED = -1;
    int STATE_SEND_SUC = 0;
    int START_SEND_CANCEL = -2;

    /**
     * send task state
     * @param state
     */
    void onSendEnd(int state);
}
