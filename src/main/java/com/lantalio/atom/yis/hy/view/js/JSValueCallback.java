package com.lantalio.atom.yis.hy.view.js;

/**
 * Gets the value that a script run in a page gives back.
 */
public interface JSValueCallback {
    void onReceiveValue(String value);
}
