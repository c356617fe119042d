/*
 * Routes an order-detail request either to a React Native page or to the dispatcher's native
 * "orderDetail" page. run first merges the key/value pairs decoded from the "param" entry and
 * several individually named router parameters into one map. With no parameters at all, it returns
 * to a detail page already on the activity stack instead of opening a new one. Otherwise useRN
 * decides the target from an A/B plan, a server JSON config of order-number fragments, and switch
 * flags kept in the memory cache under "t_sino_rn".
 */
package com.lantalio.atom.train.router.action;

import android.app.Activity;
import android.text.TextUtils;

import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.atom.train.common.manager.MemoryCacheManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.rn.TrainRNLauncher;
import com.lantalio.atom.train.router.TrainRouterManager;
import com.lantalio.react.base.stack.QActivityStackManager;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description:订单详情页面跳转 Action
 */
@Router(host = "railway", path = OrderDetailAction.PATH)
public class OrderDetailAction extends ParsedRouterAction {

    static final String PATH = "/orderDetail";

    @Override
    protected void run(RouterContext context, RouterParams strandParams, TrainRouterManager.ParsedRouterInfo info, ResultCallback callback) {
        final HashMap<String, String> params = info.params;
        // Decodes the packed "param" value into a map; the explicit parameters below are written
        // into it afterwards, so they overwrite same-named keys from "param".
        Map<String, String> map = ConvertUtil.strToMapStr(params.get("param"));
        if (params.get("orderNo") != null) {
            map.put("orderNo", params.get("orderNo"));
        }
        if (params.get("extra") != null) {
            map.put("extra", params.get("extra"));
        }
        if (params.get("source") != null) {
            map.put("source", params.get("source"));
        }
        if (params.get("ordertoken") != null) {
            // 若同时带有 token，则以 token 为准
            map.put("token", params.get("ordertoken"));
        }
        // Checked after "ordertoken", so when both are present "token" wins the "token" slot.
        if (params.get("token") != null) {
            map.put("token", params.get("token"));
        }
        if (params.get("contactPhone") != null) {
            map.put("contactPhone", params.get("contactPhone"));
        }
        if (params.get("refer") != null) {
            map.put("refer", params.get("refer"));
        }
        // Any value of "toMain", even "false", sets the back target, because only presence is
        // checked.
        if (params.get("toMain") != null) {
            map.put("backVCName", "main");
        }
        if (params.get("fromPayFinish") != null) {
            // Boolean.valueOf is true only for "true" in any letter case; "1" or "yes" leave
            // backVCName untouched.
            if (Boolean.valueOf(params.get("fromPayFinish"))) {
                map.put("backVCName", "main");
            }
        }
        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }
        // Only empty when the router passed nothing and the merged map added nothing, so there is
        // no order to show.
        if (params.isEmpty()) {
            if (QActivityStackManager.getInstance().hasPage("t_sino_rn", "OrderDetailView")) {
                // 返回已打开的订单详情页面
                QActivityStackManager.getInstance().backTo("t_sino_rn", "OrderDetailView", null);
            } else {
                VDNSDispatcher.back(getLauncher(context), "orderDetail");
            }
            return;
        }
        // The "hybridId" entry is added only on the RN branch; the native dispatcher receives the
        // merged params without it.
        if (useRN(params)) {
            //去 rn 页面
            params.put("hybridId", "t_sino_rn");
            Activity ac = (Activity) context.getRealContext();
            TrainRNLauncher.openRNPage(ac, "OrderDetailView", VDNSDispatcher.handleRNParam("OrderDetailView", params, null));
        } else {
            VDNSDispatcher.open(getLauncher(context), "orderDetail", params);
        }
    }

    /**
     * A missing "orderNo" yields null, which fails the instanceof test and forces the native page.
     */
    private boolean useRN(HashMap<String, String> params) {
        Object orderNo = params.get("orderNo");
        if (ArrayUtil.isEmpty(params) || !(orderNo instanceof String)) {
            return false;
        }
        return useRN((String) orderNo);
    }


    /**
     * @param orderNo 订单号
     * @return 是否使用 rn
     */
    public static boolean useRN(String orderNo) {
        //RN A\B 测 控制
        boolean isOpenRN = ABTestManager.getInstance().isPlanB("200629_cr_cp_xqrn");
        // RN is considered only when the A/B plan is B and the order number is non-empty; a
        // missing or unparsable server config also falls back to false.
        if (isOpenRN && !StringUtil.isEmpty(orderNo)) {
            OrderDetailTypeConfig config = ConvertUtil.strToObj(ServerConfigManager.getInstance().getServerConfig("json.rnOrderDetailTypes"), OrderDetailTypeConfig.class);
            if (config != null) {
                boolean isNormalMatch = orderNoContainsPrefix(orderNo, config.normalPrefix);
                boolean isRobMatch = orderNoContainsPrefix(orderNo, config.robPrefix);
                // The config supplies the cache keys, so the flags come from values stored under
                // the "t_sino_rn" namespace; a missing or non-Boolean value counts as off.
                Object normalDetailEffect = MemoryCacheManager.getInstance().get("t_sino_rn", config.normalSwitchKey);
                Object robKeyDetailEffect = MemoryCacheManager.getInstance().get("t_sino_rn", config.robSwitchKey);
                boolean normalRNOpened = normalDetailEffect instanceof Boolean ? (Boolean) normalDetailEffect : false;
                boolean robRNOpened = robKeyDetailEffect instanceof Boolean ? (Boolean) robKeyDetailEffect : false;
                // Normal matching is tried first; an order matching both lists still gets RN
                // through the rob branch if only the rob flag is on.
                if (isNormalMatch && normalRNOpened) {
                    return true;
                } else if (isRobMatch && robRNOpened) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Substring match, not a true prefix test: with fragments ["BC"], order "ABC123" matches
     * because "BC" occurs inside it.
     */
    private static boolean orderNoContainsPrefix(String orderNo, ArrayList<String> prefix) {
        if (ArrayUtil.isEmpty(prefix) || TextUtils.isEmpty(orderNo)) {
            return false;
        }
        for (String s : prefix) {
            if (orderNo.contains(s)) {
                return true;
            }
        }
        return false;
    }

    //订单详情 RN A\B 测 配置
    public static class OrderDetailTypeConfig extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        /**
         * Defaults are empty lists and empty keys so that fields absent from the server JSON keep
         * these values instead of null.
         */
        public ArrayList<String> normalPrefix = new ArrayList<>();
        public ArrayList<String> robPrefix = new ArrayList<>();
        public String normalSwitchKey = "";
        public String robSwitchKey = "";
    }

}
