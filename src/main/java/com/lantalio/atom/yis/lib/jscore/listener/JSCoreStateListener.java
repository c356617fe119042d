package com.lantalio.atom.yis.lib.jscore.listener;

/**
 * Hears JS cores of hybrid ids being made and destroyed.
 */
public interface JSCoreStateListener {
    void onJSCoreInit(String hybridId);

    void onJSCoreDestroy(String hybridId);

    void onJSCoreDestroyAll();
}
