/*
 * Router action for the hotel membership page. When the routing context wraps an Activity, it asks
 * the scheme sender for its hotel helper and opens the chain ship card page with the caller's
 * request code.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;

import com.lantalio.atom.uc.contral.sender.HotelSender;
import com.lantalio.atom.uc.contral.sender.SchemeSender;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * 比价酒店的Membership页面
 */
@Router(host = "uc",path = "/hotelmembership")
public class UCHotelMembershipAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        // With any other context nothing opens, but the empty result below is still reported, so
        // callers get the same answer either way.
        if(routerContext.getRealContext() instanceof Activity){
            SchemeSender.newSender((Activity) routerContext.getRealContext(), routerParams.getRequestCode()).asSender(HotelSender.class).toChainShipCard();
        }
        callback.onResult(new CommonResult());
    }
}
