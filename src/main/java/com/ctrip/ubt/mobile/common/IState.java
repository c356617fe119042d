package com.ctrip.ubt.mobile.common;

/**
 * One step of the send cycle; it returns the code of the state that follows.
 */
public interface IState {
    int process();
}
