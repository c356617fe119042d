/*
 * Opens the system Wi-Fi settings screen for the railway/wifi route. The intent carries no data,
 * and the router params are only passed on to context.startActivity.
 */
package com.lantalio.atom.train.router.action;

import android.content.Intent;
import android.provider.Settings;

import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

@Router(host = "railway", path = WifiAction.PATH)
public class WifiAction implements RouterAction {

    static final String PATH = "/wifi";

    @Override
    public void run(RouterContext context, RouterParams params, ResultCallback callback) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent, params);
    }
}
