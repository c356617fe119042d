package com.lantalio.hy.util;

import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * The route "&lt;scheme&gt;://hy/syncCookie": writes the web views' cookies to storage, so the next
 * page load sends the ones set so far.
 */
@Router(host = "hy", path = "/syncCookie")
public class HySyncCookieAction implements RouterAction {

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        HyWebSynCookieUtil.synCookie();
        resultCallback.onResult(new CommonResult());
    }
}
