/*
 * Holds the app's routing rules: getVersionInfo reports the app code and version, and
 * RouterGlobalProcessor sends routes to the splash page until DispatcherManager says the splash
 * was shown, logging routes that find no target or fail.
 */
package com.lantalio.dispatcher;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.processor.GlobalProcessor;
import com.lantalio.tools.log.QLog;

/**
 * The app's routing rules.
 */
public class DispatcherLogic {

    private static final String TAG = "DispatcherLogic";

    /**
     * @return the app's components and their versions, as a JSON list
     */
    public static String getVersionInfo() {
        GlobalEnv env = GlobalEnv.getInstance();
        // The result is a list of one element, [{"name": app code, "version": vid}].
        JSONObject app = new JSONObject();
        app.put("name", env.getAppCode());
        app.put("version", env.getVid());
        JSONArray list = new JSONArray();
        list.add(app);
        return list.toJSONString();
    }

    /**
     * Until the splash has been shown, a route opens the splash instead, with the uri for it to
     * open after; routes that fail are logged.
     */
    public static class RouterGlobalProcessor extends GlobalProcessor {

        @Override
        public boolean shouldIntercept(RouterData routerData) {
            DispatcherManager manager = DispatcherManager.getInstance();
            // All three must hold: the redirect is enabled, the splash has not been shown yet, and
            // a splash class is set; without a class the route runs normally.
            return manager.getParams().isNeedTransformToSplash() && !manager.isSplashDisplayed()
                    && manager.getParams().getSplashCls() != null;
        }

        @Override
        public void onIntercept(RouterData routerData, InterceptHandler handler) {
            DispatcherManager.Params params = DispatcherManager.getInstance().getParams();
            RouterContext context = routerData.getRouterContext();
            Intent intent = new Intent(context.getRealContext(), params.getSplashCls());
            // The splash reads the original uri back under the configured key; String.valueOf
            // turns a null uri into the text "null".
            intent.putExtra(params.getSplashRouterUriKey(), String.valueOf(routerData.getRouterParams().getUri()));
            context.startActivity(intent, routerData.getRouterParams());
            // Cancelling stops the intercepted route, so only the splash opens.
            handler.cancel();
        }

        @Override
        public void onNotFound(RouterContext fromContext, RouterParams routerParams) {
            QLog.e(TAG, "no route for " + routerParams.getUri());
        }

        @Override
        public void onError(RouterData routerData, Throwable throwable) {
            QLog.e(TAG, "route " + routerData.getRouterParams().getUri() + " failed: " + throwable);
        }
    }
}
