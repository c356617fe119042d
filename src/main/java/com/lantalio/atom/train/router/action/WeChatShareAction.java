/*
 * Starts a WeChat share by passing the route's parsed query parameters, unchanged, to ShareUtil
 * together with this context's launcher.
 */
package com.lantalio.atom.train.router.action;

import com.lantalio.atom.train.common.utils.ShareUtil;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

@Router(host = "railway", path = WeChatShareAction.PATH)
public class WeChatShareAction extends ParsedRouterAction {

    static final String PATH = "/wechatShare";

    @Override
    protected void run(RouterContext context, RouterParams strandParams, TrainRouterManager.ParsedRouterInfo info, ResultCallback callback) {
        // No key is checked here, so whatever the share needs must already be in info.params.
        ShareUtil.wechatShare(getLauncher(context), info.params);
    }

}
