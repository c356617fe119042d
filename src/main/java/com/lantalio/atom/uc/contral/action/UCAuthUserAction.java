/*
 * Builds an authorization request from a pcenter authuser link and opens the user authorization
 * screen as a transparent fragment for a result. Eight query keys are copied into fields of the
 * same name, leaving null for any that are absent. After the launch a "show" event is logged, then
 * the callback gets a CommonResult.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.frg.UCAuthorizeUserFragment;
import com.lantalio.atom.uc.model.param.request.AuthorizeRequest;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.util.Map;

/**
 * pcenter://pcenter/authuser
 */
@Router(host = "pcenter", path = "/authuser")
public class UCAuthUserAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        Map<String, String> uriParams = CipherParamParser.parseQuery(IntentUtils.splitParams(routerParams.getUri()));
        Bundle extra = new Bundle();
        AuthorizeRequest request = new AuthorizeRequest();
        // As with the other request screens, the fields are set after the request goes into the
        // bundle and still reach the fragment through the held reference.
        extra.putSerializable("uc_key_request", request);
        request.uuid = uriParams.get("uuid");
        request.source = uriParams.get("source");
        request.businessType = uriParams.get("businessType");
        request.authUserWay = uriParams.get("authUserWay");
        request.hiddenFindPswd = uriParams.get("hiddenFindPswd");
        request.jumpFrom = uriParams.get("jumpFrom");
        request.viewHeight = uriParams.get("viewHeight");
        request.useType = uriParams.get("useType");
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, UCAuthorizeUserFragment.class, extra, routerParams.getRequestCode());
        // Logged after the launch; source and businessType may be null if the link lacked them.
        UCQAVLogUtil.logSixPwdPay("authUser", "show", request.source, request.businessType);
        resultCallback.onResult(new CommonResult());
    }
}
