package com.lantalio.router.data;

import com.lantalio.router.bean.RouterMeta;

/**
 * One routing attempt: the params asked for, the route found for them (null if none) and what it
 * answered.
 */
public class RouterData {

    private final RouterParams routerParams;
    private final RouterMeta targetRouterMeta;
    private RouterContext routerContext;
    private Result result;

    public RouterData(RouterParams routerParams, RouterMeta targetRouterMeta) {
        this.routerParams = routerParams;
        this.targetRouterMeta = targetRouterMeta;
    }

    public RouterParams getRouterParams() {
        return routerParams;
    }

    public RouterMeta getTargetRouterMeta() {
        return targetRouterMeta;
    }

    public boolean isNotFound() {
        return targetRouterMeta == null;
    }

    public RouterContext getRouterContext() {
        return routerContext;
    }

    public void setRouterContext(RouterContext routerContext) {
        this.routerContext = routerContext;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
