/*
 * Sends several message-box routes to one message center scheme built on the app's global scheme.
 * It forwards only the isTransferHome flag from the incoming URI, dispatches the scheme for the
 * caller's request code and then reports an empty result.
 */
package com.lantalio.atom.uc.contral.action;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * UC  消息中心
 */
@Routers({@Router(host = "mob.msgbox.vallalia.com", path = "",scheme = "http"),
        @Router(host = "mob.msgbox.vallalia.com", path = "/index",scheme = "http"),
        @Router(host = "mob.msgbox.vallalia.com", path = "/index.html",scheme = "http"),
        @Router(host = "uc", path = "/message"),
        @Router(host = "msgbox.vallalia.com", scheme = "http"),
        @Router(host = "msgbox")})
public class UCMessageAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        StringBuilder uri = new StringBuilder(GlobalEnv.getInstance().getScheme());
        uri.append("://msgcenter/mainmessagecenter?hybridId=f_common_notice_rn&pageName=MessageCenter");
        if(routerParams.getUri()!=null){
            // getBooleanQueryParameter gives false for a missing parameter or for "false" or "0".
            // Any other value, such as "true" or "1", appends &isTransferHome=true.
            boolean isTransfer = routerParams.getUri().getBooleanQueryParameter("isTransferHome", false);
            if (isTransfer) {
                uri.append("&isTransferHome=true");
            }
        }
        SchemeDispatcher.sendSchemeForResult(routerContext, uri.toString(), routerParams.getRequestCode());
        callback.onResult(new CommonResult());
    }
}
