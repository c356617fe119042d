/*
 * Opens the voucher page through the scheme sender when the router's context is an Activity, and
 * answers the router in every case.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;

import com.lantalio.atom.uc.contral.sender.SchemeSender;
import com.lantalio.atom.uc.contral.sender.VoucherSender;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * uc://uc/coupon
 * 礼券
 */
@Router(host = "uc", path = "/coupon")
public class UCCouponAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        if (routerContext.getRealContext() instanceof Activity) {
            // The request code is the fixed 777, not the router's, so the result returns under 777
            // whatever code the caller passed; a non-Activity context opens nothing.
            SchemeSender.newSender((Activity) routerContext.getRealContext(), 777).asSender(VoucherSender.class).toVoucher();
        }
        resultCallback.onResult(new CommonResult());
    }
}
