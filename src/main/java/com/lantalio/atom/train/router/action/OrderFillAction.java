/*
 * Opens the booking-fill page for a "/bookingFromSearch" request. A "passengers" parameter is
 * parsed as a JSON array of passenger objects; when that yields at least one passenger and the
 * server switch is open, the paper order-fill page opens with "ota" as its back target. In every
 * other case the page named by the router path is reopened with the same params.
 */
package com.lantalio.atom.train.router.action;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.protocol.PassengerListProtocol;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Router(host = "railway", path = OrderFillAction.PATH)
public class OrderFillAction extends ParsedRouterAction {

    static final String PATH = "/bookingFromSearch";

    @Override
    protected void run(RouterContext context, RouterParams strandParams, TrainRouterManager.ParsedRouterInfo info, ResultCallback callback) {
        HashMap<String, String> params = info.params;
        List<PassengerListProtocol.Result.Passenger> passengers = new ArrayList<>();
        if (params.get("passengers") != null) {
            try {
                // A parse failure is only logged, leaving the empty list, so malformed passenger
                // JSON falls through to the plain reopen below.
                passengers = JSON.parseArray(params.get("passengers"), PassengerListProtocol.Result.Passenger.class);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        LauncherPageForResultImp launcher = getLauncher(context);
        // The router path itself, such as "/bookingFromSearch", serves as the page name for
        // reopen.
        String vcName = info.path;
        if (!ArrayUtils.isEmpty(passengers)) {
            boolean isGotoNewPaper = ServerConfigManager.getInstance().isOpen("switch.12306passiden.gotoNewpaper");
            if (isGotoNewPaper) {
                params.put("backVCName", "ota");
                VDNSDispatcher.open(launcher,"PAPER_ORDER_FILL", params);
                // Returning here skips the reopen, so only one page is launched.
                return;
            }
        }
        VDNSDispatcher.reOpen(launcher,vcName, params);
    }
}
