/*
 * Singleton that forwards each statistics call to the implementation installed with
 * initStaticsImpl. Until one is installed, or after null is set, every call is silently dropped.
 */
package com.cyvabex.core.base;

import org.json.JSONObject;

public class YReactStaticsManager implements YReactStaticsInterface {


    private static YReactStaticsManager INSTANCE = new YReactStaticsManager();

    private YReactStaticsInterface runner;

    public static YReactStaticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second call replaces the first runner, and passing null turns forwarding off.
     */
    public void initStaticsImpl(YReactStaticsInterface runner) {
        this.runner = runner;
    }

    @Override
    public void signBegin(String event, String data) {
        if (runner != null)
            runner.signBegin(event, data);
    }

    @Override
    public void signEnd(String event, JSONObject jsonObject) {
        if (runner != null)
            runner.signEnd(event, jsonObject);
    }

    @Override
    public void signStop(String event) {
        if (runner != null)
            runner.signStop(event);
    }

    @Override
    public void log(String event, JSONObject jsonObject) {
        if (runner != null)
            runner.log(event, jsonObject);
    }
}
