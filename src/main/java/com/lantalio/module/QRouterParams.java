package com.lantalio.module;

import android.net.Uri;

import com.lantalio.router.callback.RouterCallback;
import com.lantalio.router.data.RouterParams;

/**
 * Router params that carry the callback told of the route's progress and result, for a scheme
 * sent through SchemeDispatcher.sendSchemeForResult.
 */
public class QRouterParams extends RouterParams {

    private RouterCallback routerCallback;

    public QRouterParams(Uri uri) {
        super(uri);
    }

    public RouterCallback getRouterCallback() {
        return routerCallback;
    }

    public void setRouterCallback(RouterCallback routerCallback) {
        this.routerCallback = routerCallback;
    }
}
