package com.lantalio.hy.plugin;

/**
 * A native handler that a page calls by name through the bridge.
 */
public interface HyPlugin {
    void receiveJsMsg(JSResponse response, String action);

    void onCreate();

    void onDestory();
}
