package com.lantalio.hy.context;

/**
 * The page's host (its screen) answers the plugin calls that only it can carry out.
 */
public interface PluginHandler {
    void receive(String action, Object result);
}
