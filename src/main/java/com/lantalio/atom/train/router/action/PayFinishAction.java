/*
 * Opens the payment result page after a payment, built from the data JSON string. The from value
 * picks which model the string is parsed into: 1 for an order submit result, 2 for order detail
 * data.
 */
package com.lantalio.atom.train.router.action;

import android.text.TextUtils;

import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.protocol.OrderDetailProtocol;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.HashMap;

@Router(host = "railway", path = PayFinishAction.PATH)
public class PayFinishAction extends ParsedRouterAction {

    static final String PATH = "/payFinish";

    @Override
    public void run(RouterContext context, RouterParams params, TrainRouterManager.ParsedRouterInfo info, ResultCallback callback) {
        HashMap<String, String> bundle = info.params;
        LauncherPageForResultImp launcher = getLauncher(context);
        // Nothing happens when data is missing or empty, or when from is neither "1" nor "2".
        if(!TextUtils.isEmpty(bundle.get("data"))){
            if("1".equals(bundle.get("from"))) {
                // A null parse result sends the user back to the order list instead of opening the
                // result page.
                TrainOrderSaveProtocol.Result.OrderSubmitData data = ConvertUtil.strToObj(bundle.get("data"), TrainOrderSaveProtocol.Result.OrderSubmitData.class);
                if (data != null) {
                    TrainRNLauncher.openPayResultPage(launcher,data);
                } else {
                    VDNSDispatcher.back(launcher,"orderList");
                }
            }else if("2".equals(bundle.get("from"))) {
                // Same flow as from 1, except that openPayResultPage receives an OrderDetailData
                // here.
                OrderDetailProtocol.Result.OrderDetailData data = ConvertUtil.strToObj(bundle.get("data"), OrderDetailProtocol.Result.OrderDetailData.class);
                if (data != null) {
                    TrainRNLauncher.openPayResultPage(launcher,data);
                } else {
                    VDNSDispatcher.back(launcher,"orderList");
                }
            }
        }
    }
}
