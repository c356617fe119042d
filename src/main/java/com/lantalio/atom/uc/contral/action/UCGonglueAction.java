/*
 * Opens a fixed web address under the router's request code, only when the router's real context
 * is an Activity, and answers the router either way.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * 攻略
 * uc://uc/gonglue
 */
@Router(host = "uc", path = "/gonglue")
public class UCGonglueAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        if (routerContext.getRealContext() instanceof Activity) {
            // A non-Activity context skips the dispatch entirely, yet still receives the
            // CommonResult below.
            SchemeDispatcher.sendSchemeForResult((Activity) routerContext.getRealContext(), "http://gonglue.vallalia.com/myplan", routerParams.getRequestCode());
        }
        resultCallback.onResult(new CommonResult());
    }
}
