/*
 * Opens the fingerprint switch screen as a transparent fragment for a result, but only for a valid
 * user. The "switch" query value sets whether the request asks to enable fingerprint use. The
 * callback gets a CommonResult after the launch, or null when the user check fails.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.fingerprint.ui.FingerprintSwitchFragment;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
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
 * uc://uc/fingerprintSwitch
 * 指纹开关
 * switch = open(打开)
 */
@Router(host = "uc", path = "/fingerprintSwitch")
public class UCFingerPrintSwitchAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        // With no valid user nothing is parsed or shown, and the result is null.
        if (!UCUtils.getInstance().userValidate()) {
            resultCallback.onResult(null);
            return;
        }
        Bundle bundle = new Bundle();
        LoginVerifyRequest request = new LoginVerifyRequest();
        bundle.putSerializable("uc_key_request", request);

        Map<String, String> paramsMap = CipherParamParser.parseQuery(IntentUtils.splitParams(routerParams.getUri()));
        String switchStr = paramsMap.get("switch");

        // "open" in any case gives true; "close", any other value or a missing key gives false.
        request.enableFingerPrint = "open".equalsIgnoreCase(switchStr);
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, FingerprintSwitchFragment.class, bundle, routerParams.getRequestCode());
        // Reported at once, before the switch screen returns anything.
        resultCallback.onResult(new CommonResult());
    }
}
