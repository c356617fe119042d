package com.lantalio.tools.permission;

/**
 * gotIt runs after the explanation dialog has been asked to dismiss.
 */
public interface GotItListener {

    /**
     * callback when click `Got it` Button
     */
    void gotIt();
}
