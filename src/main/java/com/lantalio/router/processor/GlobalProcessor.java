package com.lantalio.router.processor;

import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;

/**
 * Sees every routing attempt. This one lets everything through and does nothing; the app sets its
 * own with QRouter.setGlobalProcessor.
 */
public class GlobalProcessor {

    public void onProcessStart(RouterContext fromContext, RouterParams routerParams) {
    }

    public void onProcessEnd(RouterData routerData) {
    }

    public boolean shouldIntercept(RouterData routerData) {
        return false;
    }

    public void onIntercept(RouterData routerData, InterceptHandler handler) {
        handler.proceed(routerData.getRouterParams());
    }

    public void onNotFound(RouterContext fromContext, RouterParams routerParams) {
    }

    public void onError(RouterData routerData, Throwable throwable) {
    }

    public void onSendStart(RouterData routerData) {
    }

    public void onSendEnd(RouterData routerData) {
    }
}
