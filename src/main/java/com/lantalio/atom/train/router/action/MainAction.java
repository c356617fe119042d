/*
 * For "/main", records an optional privilege word and either opens the main page with its params
 * or goes back to it. The callback, if any, then receives a success result.
 */
package com.lantalio.atom.train.router.action;

import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;

@Router(host = TrainRouterManager.HOST, path = MainAction.PATH)
public class MainAction extends ParsedRouterAction {
    static final String PATH = "/main";
    @Override
    protected void run(RouterContext routerContext, RouterParams routerParams,TrainRouterManager.ParsedRouterInfo parsedRouterInfo, ResultCallback resultCallback) {
        HashMap<String,String> params = parsedRouterInfo.params;
        if(!ArrayUtil.isEmpty(params)){
            if(params.containsKey("privilegeWord")) {
                // Kept in a static field of TrainMainActivity, so it outlives this route.
                TrainMainActivity.sPrivilegeWord = params.get("privilegeWord");
            }
        }
        // The page is opened only when launchMode or clickTime is present; clickTime is added by
        // the manager when the bundle held a positive value. Otherwise, e.g. "main?from=push", it
        // goes back to main.
        boolean needOpen = !ArrayUtil.isEmpty(params) && (params.containsKey("launchMode") || params.containsKey("clickTime"));
        LauncherPageForResultImp launcher = getLauncher(routerContext);
        if (needOpen) {
            VDNSDispatcher.open(launcher, parsedRouterInfo.path, params);
        }else {
            VDNSDispatcher.back(launcher, parsedRouterInfo.path);
        }
        if(resultCallback != null){
            // Called on both branches, always with error code 0.
            resultCallback.onResult(new DefaultAction.DefaultActionResult());
        }
    }
}
