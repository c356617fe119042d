package com.lantalio.router.callback;

import com.lantalio.router.data.RouterParams;

/**
 * Given to an interceptor: it either lets the route go on, with these or other params, or drops it.
 */
public interface InterceptHandler {
    void proceed(RouterParams routerParams);

    void cancel();
}
