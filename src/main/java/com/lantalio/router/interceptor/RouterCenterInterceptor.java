package com.lantalio.router.interceptor;

import com.lantalio.router.bean.RouterMeta;
import com.lantalio.router.core.QRouter;

/**
 * The last link: looks the uri up in the route table.
 */
public class RouterCenterInterceptor implements RouterInterceptor {

    @Override
    public RouterMeta intercept(RouterChain chain) {
        return QRouter.getInstance().getRouterCenter().find(chain.getRouterParams().getUri());
    }
}
