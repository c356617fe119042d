/*
 * Opens the common-address picker, marks it with from=fromMainPage, always enables international
 * phone numbers, and slides it in from the right when the router's context is an Activity.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.uc.frg.CommonAddressSelectFragment;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * 进入常用邮寄地址界面
 * uc://uc/mailaddress
 */
@Router(host = "uc", path = "/mailaddress")
public class UCCommonAddressAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        Bundle extra = new Bundle();
        // The selectAddr route opens the same picker with a bottom slide and no from value; this
        // launch instead carries the main-page marker and no address.
        extra.putString("from", "fromMainPage");
        extra.putBoolean("addr_is_support_inter_phone", true);
        LauncherFragmentUtils.startFragmentForResult(routerContext, CommonAddressSelectFragment.class, extra, routerParams.getRequestCode(), true);
        if (routerContext.getRealContext() instanceof Activity) {
            ActivityTransitionUtils.enterFromRight((Activity) routerContext.getRealContext());
        }
        resultCallback.onResult(new CommonResult());
    }
}
