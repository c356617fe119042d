package com.lantalio.router.interceptor;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.data.RouterParams;

import java.util.List;

/**
 * Runs the interceptors in order, from index on; each may answer or hand on to the next.
 */
public class RouterChain {

    private final RouterParams routerParams;
    private final List<RouterInterceptor> interceptors;
    private final int index;

    public RouterChain(RouterParams routerParams, List<RouterInterceptor> interceptors, int index) {
        this.routerParams = routerParams;
        this.interceptors = interceptors;
        this.index = index;
    }

    public RouterParams getRouterParams() {
        return routerParams;
    }

    /**
     * @return the route that the interceptors from index on find, null if none does
     */
    public RouterMeta routerMatch() {
        if (index >= interceptors.size()) {
            return null;
        }
        return interceptors.get(index).intercept(this);
    }

    public RouterMeta proceed(RouterParams routerParams) {
        return new RouterChain(routerParams, interceptors, index + 1).routerMatch();
    }
}
