package com.lantalio.atom.yis.hy.view.js;

/**
 * Runs a script in a page.
 */
public interface JSExecute {
    void evaluateJS(String js, JSValueCallback callback);
}
