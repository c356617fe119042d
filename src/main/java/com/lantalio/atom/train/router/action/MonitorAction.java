/*
 * Binds the "/monitor" path on the railway host to an action whose run uses none of its context,
 * params or callback.
 */
package com.lantalio.atom.train.router.action;

import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

@Router(host = TrainRouterManager.HOST, path = MonitorAction.PATH)
public class MonitorAction implements RouterAction {
    static final String PATH = "/monitor";
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
    }
}
