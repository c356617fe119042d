package com.lantalio.lib.checker;

/** The answer of a check that runs on a pool thread. */
public interface CheckListener {

    void onCheck(boolean result);
}
