/*
 * Builds an authorization request from a pcenter authinfo link and opens the authorization info
 * screen as a transparent fragment for a result. Every listed query key is copied into the field
 * of the same name, so a missing key leaves that field null. The callback gets a CommonResult
 * right after the launch.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.frg.UCAuthorizeInfoFragment;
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
 * pcenter://pcenter/authinfo
 */
@Router(host = "pcenter", path = "/authinfo")
public class UCAuthInfoAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        Map<String, String> uriParams = CipherParamParser.parseQuery(IntentUtils.splitParams(routerParams.getUri()));
        Bundle extra = new Bundle();
        AuthorizeRequest payRequest = new AuthorizeRequest();
        // Stored before its fields are filled; Bundle keeps the object reference, so the
        // assignments below are what the fragment receives.
        extra.putSerializable("uc_key_request", payRequest);
        // Values are copied as raw strings with no checks; for example amount=12.50 gives amount
        // "12.50" and no amount key gives null.
        payRequest.source = uriParams.get("source");
        payRequest.businessType = uriParams.get("businessType");
        payRequest.title = uriParams.get("title");
        payRequest.payTitle = uriParams.get("payTitle");
        payRequest.payDetail = uriParams.get("payDetail");
        payRequest.payDetailTipTitle = uriParams.get("payDetailTipTitle");
        payRequest.payDetailTip = uriParams.get("payDetailTip");
        payRequest.amountTitle = uriParams.get("amountTitle");
        payRequest.amount = uriParams.get("amount");
        payRequest.protocol = uriParams.get("protocol");
        payRequest.protocolUrl = uriParams.get("protocolUrl");
        payRequest.authBtnTitle = uriParams.get("authBtnTitle");
        payRequest.hiddenFindPswd = uriParams.get("hiddenFindPswd");
        payRequest.viewHeight = uriParams.get("viewHeight");
        payRequest.buttomFlashinTip = uriParams.get("buttomFlashinTip");
        payRequest.useType = uriParams.get("useType");
        // Uses the router's request code, so the result returns to whoever sent the link.
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, UCAuthorizeInfoFragment.class, extra, routerParams.getRequestCode());
        resultCallback.onResult(new CommonResult());
    }
}
