/*
 * Finds an open web-view activity that holds a given page and routes back to it. backToWebView
 * validates the params, picks a search by mode, then either calls routerHandler on the current
 * activity directly or puts the params as JSON into a Bundle under routerParams and asks
 * HyActivityManager to return to the found activity.
 */
package com.lantalio.atom.yis.hy.plugin.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.browser.HyWebBaseActivity;

/**
 * 路由管理类，主要负责返回HyWebView的逻辑
 */
public class RouterManager {

    public static final String ROUTER_PARAMS_KEY = "routerParams";

    /**
     * 需要返回的页面是不是存在
     */
    public static HyActivityManager.ActivityItem hasWebView(String hybridId, String url) {

        // Returns the first match in getActivityItems order.
        for (HyActivityManager.ActivityItem activityItem : HyActivityManager.getInstance().getActivityItems()) {
            if (activityItem.hasPageInfo(hybridId, url)) {
                return activityItem;
            }
        }

        return null;
    }

    /**
     * 需要返回的页面是不是第一个webview打开的
     */
    public static HyActivityManager.ActivityItem hasFirstWebView(String hybridId, String url) {

        HyActivityManager.ActivityItem result = null;

        // Unlike hasWebView, this keeps overwriting result, so the last matching item in iteration
        // order wins.
        for (HyActivityManager.ActivityItem activityItem : HyActivityManager.getInstance().getActivityItems()) {
            if (activityItem.hasPageInfo(hybridId, url)) {
                result = activityItem;
            }
        }

        return result;
    }

    public static void backToWebView(HyWebBaseActivity currentActivity, RouterParams routerParams) {

        if (routerParams == null || TextUtils.isEmpty(routerParams.hybridId) || TextUtils.isEmpty(routerParams.name)) {
            return;
        }

        int mode = routerParams.getMode();

        HyActivityManager.ActivityItem activityItem = null;

        // Any mode other than MODE_BACK or MODE_HOME leaves activityItem null, so the method does
        // nothing.
        switch (mode) {
            case RouterParams.MODE_BACK:

                activityItem = hasWebView(routerParams.hybridId, routerParams.name);

                break;
            case RouterParams.MODE_HOME:

                activityItem = hasFirstWebView(routerParams.hybridId, routerParams.name);

                break;
        }

        if (activityItem != null) {

            // Reference comparison: when the page lives in the calling activity, no navigation is
            // needed and the params object is handed over directly.
            if (activityItem.activity == currentActivity) {

                activityItem.activity.routerHandler(routerParams);

            } else {

                Bundle bundle = new Bundle();

                // The receiving activity finds the params as a JSON string under
                // ROUTER_PARAMS_KEY.
                bundle.putString(ROUTER_PARAMS_KEY, JSON.toJSONString(routerParams));

                HyActivityManager.getInstance().backToActivity(currentActivity, activityItem, bundle);
            }
        }
    }
}
