/*
 * Shared base for route actions that need a page launcher bound to the routing Activity.
 */
package com.lantalio.atom.train.router.action;

import android.app.Activity;

import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.template.RouterAction;

public abstract class BaseRouterAction implements RouterAction {
    /**
     * Casts the real context to Activity and builds a new launcher on each call.
     */
    public LauncherPageForResultImp getLauncher(RouterContext routerContext) {
        return new LauncherPageForResultImp((Activity) routerContext.getRealContext());
        }
}
