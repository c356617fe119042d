/*
 * Opens the page named by the route path with OTA parameters, checking three cases in order. A
 * Base64 fragmentInfo payload is decoded and opened. An empty parameter set only navigates back to
 * that page. Any other parameters are passed straight through.
 */
package com.lantalio.atom.train.router.action;

import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.manager.JsWorkerManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.Base64;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;

@Router(host = "railway", path = OtaAction.PATH)
public class OtaAction extends ParsedRouterAction {

    static final String PATH = "/ota";

    @Override
    protected void run(RouterContext context, RouterParams strandParams, TrainRouterManager.ParsedRouterInfo info, ResultCallback callback) {
        final HashMap<String, String> params = info.params;
        final LauncherPageForResultImp launcher = getLauncher(context);
        final String type = info.path;
        if (params.containsKey("fragmentInfo")) {
            //尚未初始化时先回到 main，再在主线程打开 ota
            if (!HyBridgeManager.getInstance().isInit() && !JsWorkerManager.getInstance().isInitialized()) {
                VDNSDispatcher.back(launcher, "main");
            }
            // The open is posted to the main thread, so run returns before the page opens, and
            // params is read only when the runnable executes.
            UIUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    //解码 fragmentInfo 并打开相应页面
                    String fragmentInfoJson = new String(Base64.decode(params.get("fragmentInfo")));
                    VDNSDispatcher.open(launcher, type, fragmentInfoJson);
                }
            });
            return;
        }
        if (ArrayUtil.isEmpty(params)) {
            VDNSDispatcher.back(launcher, type);
            return;
        }
        VDNSDispatcher.open(launcher, type, params);
    }
}
