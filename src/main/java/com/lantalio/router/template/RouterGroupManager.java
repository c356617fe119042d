package com.lantalio.router.template;

import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterData;

/**
 * Watches over one route group: initialised before the group's first route, asked before each.
 */
public interface RouterGroupManager {
    void init();

    boolean shouldIntercept(RouterData routerData);

    void onIntercept(RouterData routerData, InterceptHandler handler);
}
