package com.lantalio.lib.checker;

/**
 * Gets the answer of a check that runs off the main thread (an emulator, a VPN), on that thread.
 */
public interface CheckListener {

    void onCheck(boolean result);
}
