package com.lantalio.pay.inner.auth.hytive.plugin;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;

/**
 * Common base of the auth flow's global hy plug-ins: each handler call is logged before the
 * plug-in reads its data.
 */
public abstract class BaseAuthPlugin implements HyPlugin {

    @Override
    public void receiveJsMsg(JSResponse response, String handlerName) {
        LogEngineAuth.log("auth_plugin", handlerName);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }
}
