/*
 * Opens the privacy page for result through the account helper when the routing context wraps an
 * Activity; the helper is given no request code from the route parameters. With any other context
 * nothing opens, and an empty result is reported either way.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;

import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * UC  隐私政策
 */
@Router(host = "uc",path = "/privacypolicy")
public class UCPrivacyPolicyAction implements RouterAction {

    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        if(routerContext.getRealContext() instanceof Activity){
            AccountHelper.openPrivacyPageForResult((Activity) routerContext.getRealContext());
        }
        callback.onResult(new CommonResult());
    }
}
