/*
 * Sends a fixed web address through the scheme dispatcher under the router's request code, then
 * answers the router at once.
 */
package com.lantalio.atom.uc.contral.action;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * 点评
 * uc://uc/comment
 */
@Router(host = "uc", path = "/comment")
public class UCCommentAction implements RouterAction {
    /**
     * The router context goes straight to the dispatcher with no Activity check, so this runs for
     * any context type.
     */
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        //我的点评
        SchemeDispatcher.sendSchemeForResult(routerContext, "http://collab.vallalia.com/myHotelComment", routerParams.getRequestCode());
        resultCallback.onResult(new CommonResult());
    }
}
