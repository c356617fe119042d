/*
 * Handles railway routes that have no more specific action. It opens the page named by the parsed
 * path with the parsed query params, either normally or as a transparent page.
 */
package com.lantalio.atom.train.router.action;

import android.text.TextUtils;

import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.Result;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;

@Router(host = TrainRouterManager.HOST)
public class DefaultAction extends ParsedRouterAction{

    @Override
    protected void run(RouterContext routerContext, RouterParams routerParams,TrainRouterManager.ParsedRouterInfo parsedRouterInfo, ResultCallback resultCallback) {
        String pageName = parsedRouterInfo.path;
        HashMap<String,String> params = parsedRouterInfo.params;
        LauncherPageForResultImp launcher = getLauncher(routerContext);
        // For "search" in any case, the page name comes from railwayType. For example,
        // "search?railwayType=list&checi=G1" opens "list" with number=G1 added and checi kept.
        // Without railwayType the page name is null.
        if("search".equalsIgnoreCase(pageName)) {
            pageName = params.get("railwayType");
            if(params.containsKey("checi")) {
                params.put("number", params.get("checi"));
            }
        }
        String needTransparent = params.get("needTransparent");
        // Boolean.valueOf is true only for "true" in any case, so "1" still opens the page
        // normally.
        if(!TextUtils.isEmpty(needTransparent) && Boolean.valueOf(needTransparent)){
            VDNSDispatcher.openTransparent(launcher, pageName, params);
        } else {
            VDNSDispatcher.open(launcher, pageName, params);
        }
    }

    /**
     * Result with error code 0 and null info and data, given by MainAction to its callback.
     */
    public static class DefaultActionResult implements Result {

        @Override
        public int errorCode() {
            return 0;
        }

        @Override
        public String errorInfo() {
            return null;
        }

        @Override
        public Object data() {
            return null;
        }
    }
}
