package com.lantalio.router.template;

import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

/**
 * A route target that runs code instead of opening a page; it answers through the callback.
 */
public interface RouterAction {
    void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback);
}
