/*
 * For "/worker12306", either restarts the JS worker with the application context or force-destroys
 * the hybrid bridge. A server switch or an A/B plan picks between the two.
 */
package com.lantalio.atom.train.router.action;

import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.manager.JsWorkerManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/** 
 * 销毁或重启jsworker 
 */
@Router(host = TrainRouterManager.HOST, path = ForceDestroyWorkerAction.PATH)
public class ForceDestroyWorkerAction implements RouterAction{
    static final String PATH = "/worker12306";
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        // Restart is chosen when "switch.open.jsc.vm" parses as true or the user is in plan B of
        // the named test; otherwise the bridge is destroyed.
        if(StringUtil.str2Boolean(ServerConfigManager.getInstance().getServerConfig("switch.open.jsc.vm"))
                    || ABTestManager.getInstance().isPlanB("200311_cr_cp_jscvm")){
            JsWorkerManager.getInstance().restart(UIUtil.getContext());
        }else {
            HyBridgeManager.getInstance().forceDestroy();
        }
    }
}
