/*
 * Opens the password input node as a transparent fragment for the caller's request code and
 * reports an empty result at once. Nothing is read from the incoming URI, unlike the decrypting
 * password input route.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * 修改手机号的 输入支付密码的页面
 */
@Router(host = "uc",path = "/modify_phone_spwd")
public class UCModifyPhoneSpwdAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        Bundle bundle = new Bundle();
        LoginVerifyRequest loginRequest = new LoginVerifyRequest();
        bundle.putSerializable("uc_key_request",loginRequest);
        // These two values are all that differ from a fresh request; the modify-password route
        // sends checkPasswordFrom 2 and an extra flag instead.
        loginRequest.checkPasswordFrom = 1;
        loginRequest.checkpwdType = 2;
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, PasswordInputNode.class, bundle, routerParams.getRequestCode());
        callback.onResult(new CommonResult());
    }

}
