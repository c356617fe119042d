/*
 * Sends the login scheme for the caller's request code when the user check fails, and does nothing
 * when a user is already valid. An empty result is reported in both cases, so callers get the same
 * answer whether or not login was shown.
 */
package com.lantalio.atom.uc.contral.action;

import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * UC  注册 ，其实是登录
 */
@Router(host = "register",path = "")
public class UCRegisterAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        if(!UCUtils.getInstance().userValidate()){
            SchemeDispatcher.sendSchemeForResult(routerContext, UCSchemeConstants.UC_SCHEME_LOGIN, routerParams.getRequestCode());
        }
        callback.onResult(new CommonResult());
    }
}
