/*
 * Opens the invoice list/select fragment for the caller's request code. On an Activity context it
 * then applies a slide-in-from-right transition. The empty result is reported right after the
 * launch, not when the page closes.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;

import com.lantalio.atom.uc.frg.UCInvoiceListOrSelectFragment;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * UC  发票抬头
 */
@Router(host = "uc",path = "/invoicetitle")
public class UCInvoiceTitleAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        // No arguments bundle is built here, unlike the select-invoice route, which sets type to
        // "select"; the trailing true is passed straight to the launcher.
        LauncherFragmentUtils.startFragmentForResult(routerContext, UCInvoiceListOrSelectFragment.class, routerParams.getRequestCode(),true);
        if(routerContext.getRealContext() instanceof Activity){
            ActivityTransitionUtils.enterFromRight((Activity) routerContext.getRealContext());
        }
        callback.onResult(new CommonResult());
    }
}
