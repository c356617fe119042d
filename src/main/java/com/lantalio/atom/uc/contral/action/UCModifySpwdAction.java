/*
 * Opens the password input node as a transparent fragment for the caller's request code, with
 * checkPasswordFrom 2, checkpwdType 2 and isVerifyNameAfterResetSpwd set. It then reports an empty
 * result at once. No URI parameters are read.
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
 * 修改支付密码的 输入支付密码的页面
 */
@Router(host = "uc",path = "/modify_spwd")
public class UCModifySpwdAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        Bundle bundle = new Bundle();
        LoginVerifyRequest loginRequest = new LoginVerifyRequest();
        loginRequest.checkPasswordFrom = 2;
        loginRequest.checkpwdType = 2;
        // This flag is set only on this route; the phone-modify route sends the same check type
        // without it.
        loginRequest.isVerifyNameAfterResetSpwd=true;
        bundle.putSerializable("uc_key_request",loginRequest);
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, PasswordInputNode.class, bundle, routerParams.getRequestCode());
        callback.onResult(new CommonResult());
    }

}
