/*
 * Logs the current user out through the helper only when the user check passes, so routing here
 * while logged out does nothing. An empty result is reported in both cases, so callers cannot tell
 * whether a logout happened.
 */
package com.lantalio.atom.uc.contral.action;

import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * UC  登出
 */
@Router(host = "uc",path = "/logout")
public class UCLogoutAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        if(UCUtils.getInstance().userValidate()){
            UCHelper.logout();
        }
        callback.onResult(new CommonResult());
    }
}
