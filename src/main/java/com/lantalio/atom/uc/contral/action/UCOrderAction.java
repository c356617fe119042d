/*
 * When the routing context wraps an Activity, it builds a scheme sender for it with the caller's
 * request code, switches to the order helper and opens the order index. With any other context
 * nothing opens. The empty result is reported in both cases.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;

import com.lantalio.atom.uc.contral.sender.OrderSender;
import com.lantalio.atom.uc.contral.sender.SchemeSender;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * UC  订单
 */
@Router(host = "uc",path = "/order")
public class UCOrderAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        if(routerContext.getRealContext() instanceof Activity){
            SchemeSender.newSender((Activity) routerContext.getRealContext(), routerParams.getRequestCode()).asSender(OrderSender.class).toIndex();
        }
        callback.onResult(new CommonResult());
    }
}
