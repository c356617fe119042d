/*
 * For "/DeliverTickets", goes back to the page named by the parsed path when there are no query
 * params, and otherwise opens that page with them. The page name is the last path segment,
 * "DeliverTickets".
 */
package com.lantalio.atom.train.router.action;

import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;

@Router(host = TrainRouterManager.HOST, path = DeliverTicketsAction.PATH)
public class DeliverTicketsAction extends ParsedRouterAction {
	static final String PATH = "/DeliverTickets";
	@Override
	protected void run(RouterContext routerContext, RouterParams routerParams, TrainRouterManager.ParsedRouterInfo parsedRouterInfo, ResultCallback resultCallback) {
        HashMap<String, String> params = parsedRouterInfo.params;
        String pageName = parsedRouterInfo.path;
		LauncherPageForResultImp launcher = getLauncher(routerContext);
		// The branch depends only on whether any params remain after the manager's preprocessing.
		if (ArrayUtil.isEmpty(params)) {
			VDNSDispatcher.back(launcher, pageName);
		} else {
			VDNSDispatcher.open(launcher, pageName, params);
		}
	}
}
