/*
 * Opens a debug fragment for the "/traindebug" path, finding its class by name at run time so the
 * action compiles without that class.
 */
package com.lantalio.atom.train.router.action;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;
import com.lantalio.tools.log.QLog;

@Router(host = TrainRouterManager.HOST, path = DebugAction.PATH)
public class DebugAction implements RouterAction {
    static final String PATH = "/traindebug";

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        try {
            // ClassNotFoundException is thrown when the class is absent from the build; the catch
            // below only logs it, so the route does nothing.
            Class<?> targetClazz = Class.forName("com.lantalio.atom.train.debug.DebugFragment");
            BaseFragmentInfo fragmentInfo = new BaseFragmentInfo();
            Bundle bundle = new Bundle();
            // An empty BaseFragmentInfo is passed under "FRAGMENT_PARAM_KEY".
            bundle.putSerializable("FRAGMENT_PARAM_KEY", fragmentInfo);
            LauncherFragmentUtils.startFragment((Activity) routerContext.getRealContext(), targetClazz, bundle);
        } catch (Exception e) {
            QLog.e(e);
        }
    }
}
