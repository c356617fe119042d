/*
 * Opens the fingerprint agreement screen as a transparent fragment for a result, but only for a
 * valid user. The agreement text, protocol text and protocol link are copied from the query into
 * the request the fragment reads under "uc_key_request". The callback gets a CommonResult after
 * the launch, or null when the user check fails.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.fingerprint.ui.FingerprintGuideFragment;
import com.lantalio.atom.uc.model.param.request.FingerPrintGuideRequest;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.util.Map;

/**
 * uc://uc/fingerprintGuide
 * 指纹使用协议页
 */
@Router(host = "uc", path = "/fingerprintGuide")
public class UCFingerPrintGuideAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        // Checked first: with no valid user the query is not parsed, no screen opens and the
        // result is null.
        if (!UCUtils.getInstance().userValidate()) {
            resultCallback.onResult(null);
            return;
        }
        Map<String, String> paramsMap = CipherParamParser.parseQuery(IntentUtils.splitParams(routerParams.getUri()));
        Bundle bundle = new Bundle();
        FingerPrintGuideRequest request = new FingerPrintGuideRequest();
        // The request is filled in after it goes into the bundle; the fragment still sees those
        // values through the held reference.
        bundle.putSerializable("uc_key_request", request);
        request.agreeText = paramsMap.get("agreeText");
        request.protocolText = paramsMap.get("protocolText");
        request.protocolUrl = paramsMap.get("protocolUrl");
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, FingerprintGuideFragment.class, bundle, routerParams.getRequestCode());
        // Sent right after the launch, not when the screen closes.
        resultCallback.onResult(new CommonResult());
    }
}
