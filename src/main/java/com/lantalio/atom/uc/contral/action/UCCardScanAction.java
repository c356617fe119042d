/*
 * Starts document scanning from a uc scan link. The scan arguments come from the JSON in "param";
 * only when that gives null are they built from the source, requestSwitch and IDType query keys. A
 * scan starts only with a non-empty source and an Activity context, and then the callback gets a
 * CommonResult; otherwise it gets null.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;

import com.lantalio.atom.uc.access.ctscan.ScanHelper;
import com.lantalio.atom.uc.access.model.UCScanArgs;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.util.Map;

/**
 * uc://uc/scan
 * uc://mob.uc.vallalia.com/scan
 * 证件扫描，param为json格式的扫描参数
 */
@Routers({@Router(host = "mob.uc.vallalia.com", scheme = "http", path = "/scan"), @Router(host = "uc", path = "/scan")})
public class UCCardScanAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        Map<String, String> paramsMap = CipherParamParser.parseQuery(IntentUtils.splitParams(routerParams.getUri()));
        UCScanArgs ucScanArgs = JsonUtils2.fromJson(paramsMap.get("param"), UCScanArgs.class);
        // The query keys are a fallback only for a null parse; if "param" parses but has no
        // source, the plain source key is never read and the check below ends the call.
        if (ucScanArgs == null) {
            ucScanArgs = new UCScanArgs();
            ucScanArgs.source = paramsMap.get("source");
            ucScanArgs.requestSwitch = paramsMap.get("requestSwitch");
            ucScanArgs.IDType = paramsMap.get("IDType");
        }
        // A source is required, and with none no scan starts and the result is null.
        if (CommonUtils.isEmpty(ucScanArgs.source)) {
            resultCallback.onResult(null);
            return;
        }
        // Scanning needs an Activity. For any other context nothing is logged or started, and the
        // result is null.
        if (routerContext.getRealContext() instanceof Activity) {
            // The monitor event is posted before the scan starts, with the same source.
            UCQAVLogUtil.postOcrMonitor(ucScanArgs.source);
            ScanHelper.startScan((Activity) routerContext.getRealContext(), ucScanArgs, routerParams.getRequestCode());
            resultCallback.onResult(new CommonResult());
        } else {
            resultCallback.onResult(null);
        }
    }
}
