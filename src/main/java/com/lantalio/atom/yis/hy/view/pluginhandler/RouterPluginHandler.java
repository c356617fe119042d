/*
 * Handles the router actions that web pages send as JSResponse objects, checking the request data
 * before opening a page or going back. receive dispatches on the action string to open, back, goTo
 * or home, and to two more handlers. Back requests resolve a hybridId, default to the handler's
 * own, reject names with no web view, then either pop the current page or go back to the named
 * one. home picks the first page of the current hybrid from getViewList's order and asks
 * RouterManager to go back to it in mode 1.
 */
package com.lantalio.atom.yis.hy.view.pluginhandler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.plugin.router.RouterManager;
import com.lantalio.atom.yis.hy.plugin.router.RouterParams;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * class: RouterPluginHandler
 * 页面跳转
 */
public class RouterPluginHandler implements PluginHandler {
    private HyWebBaseActivity act;
    private YisView yisView;
    /**
     * Read once from the view's web view info at construction and used when a back request gives
     * no hybridId, and by home.
     */
    private String hybridId;

    public RouterPluginHandler(HyWebBaseActivity act, YisView yisView) {
        this.act = act;
        this.yisView = yisView;
        this.hybridId = yisView.getWebViewInfo().getHybridId();
    }

    @Override
    public void receive(String action, Object instance) {
        // Instances of other types are ignored, and so are action strings that match no case
        // below.
        if (!(instance instanceof JSResponse)) {
            return;
        }

        JSResponse response = (JSResponse) instance;
        ContextParam contextParam = response.getContextParam();
        JSONObject data = contextParam.data;

        switch (action) {
            case "router.open":
                open(contextParam, data, response);
                break;
            case "router.back":
                back(data, response);
                break;
            case "router.goto":
                goTo(contextParam, data, response);
                break;
            case "router.home":
                home(data, response);
                break;
            case "router.backThenOpen":
                backOpen(contextParam, data, response);
                break;
            case "router.exit":
                exit(data, response);
                break;
        }
    }


    /**
     * Needs a hybridId plus either a tab, or both a url and a pageName. For example, with tab set
     * and url empty the request passes; with tab empty, url set and pageName empty it fails the
     * second check.
     */
    private void open(ContextParam contextParam, JSONObject data, JSResponse response) {
        // 判断 hybridId
        if (TextUtils.isEmpty(data.getString("hybridId"))) {
            response.error(10003, "hybridId参数不能为空", null);
            return;
        }

        boolean no_url = TextUtils.isEmpty(data.getString("url"));
        boolean no_tab = TextUtils.isEmpty(data.getString("tab"));
        boolean no_pageName = TextUtils.isEmpty(data.getString("pageName"));

        if (no_url && no_tab) {
            response.error(10003, "url和tab参数不能同时为空", null);
            return;
        }
        if (no_tab && no_pageName) {
            response.error(10003, "pageName和tab参数不能同时为空", null);
            return;
        }


        // The whole request object is passed on as a JSON string, not only the checked fields.
        act.openFromApi(data.toJSONString());
        response.success(null);
    }

    private void backOpen(ContextParam contextParam, JSONObject data, JSResponse response) {
        // 暂未实现
    }

    private void back(JSONObject data, JSResponse response) {
        String name = data.getString("name");
        String hybridId = data.getString("hybridId");

        if (TextUtils.isEmpty(hybridId)) {
            // 如果未配置 hybridId ，默认当前 hybridId
            hybridId = this.hybridId;
        }
        // The "data" field is parsed into the result here, so a missing or unparsable value
        // reaches the next step as null.
        back(hybridId, name, getResultJson(data), response);
    }

    private void back(String hybridId, String name, JSONObject data, JSResponse response) {
        // The existence check only runs for a named target; an empty name always goes on to a
        // plain back.
        if (!TextUtils.isEmpty(name) && RouterManager.hasWebView(hybridId, name) == null) {
            response.error(20401, "指定页面不存在", null);
            return;
        }

        back(hybridId, name, data);
        response.success(null);
    }

    private void back(String hybridId, String name, JSONObject data) {
        if (TextUtils.isEmpty(name)) {
            back(data);
        } else {
            // A null result is sent as an empty string so RouterParams always gets a value.
            backTo(hybridId, name, data == null ? "" : data.toJSONString());
        }
    }


    private void back(JSONObject data) {
        // With no target name, the current page goes back and the parsed result object is passed
        // to it.
        act.goBack(data, false);
    }

    private void backTo(String hybridId, String name, String result) {
        RouterParams routerParams = new RouterParams(hybridId, name, result);
        RouterManager.backToWebView(act, routerParams);
    }

    private void goTo(ContextParam contextParam, JSONObject data, JSResponse response) {
        String name = data.getString("name");
        if (TextUtils.isEmpty(name)) {
            response.error(10003, "name参数不能为空", null);
            return;
        }

        // If no web view with this name exists a new page is opened; otherwise the request is
        // handled as a back to the named page.
        if (HyActivityManager.getInstance().hasWebView(name) == null) {
            open(contextParam, data, response);
        } else {
            back(data, response);
        }
    }

    private void home(JSONObject data, JSResponse response) {
        // May be an empty string when no open web view belongs to this hybrid.
        String name = findFirstNameByHybridId(hybridId);
        JSONObject json = getResultJson(data);
        String result = json == null ? "" : json.toJSONString();
        RouterParams params = new RouterParams(hybridId, name, result);
        // Mode 1 is set only on this path; backTo builds RouterParams without setting a mode.
        params.setMode(1);

        RouterManager.backToWebView(act, params);
        response.success(null);
    }

    /*
     * 返回同 hybrid 下找到的第一个 webview 的 name，作为该 hybrid 的首页
     */
    private String findFirstNameByHybridId(String hybridId) {
        List<HyWebViewInfo> list = getViewList();
        // The match comes from getViewList's order, so the result depends on the order of the
        // activity items.
        for (HyWebViewInfo info : list) {
            if (hybridId.equals(info.getHybridId())) {
                return info.getName();
            }
        }
        // An empty string means no web view in the list has this hybridId.
        return "";
    }

    private List<HyWebViewInfo> getViewListByHybridId(String hybridId) {
        List<HyWebViewInfo> list = getViewList();
        Iterator<HyWebViewInfo> it = list.iterator();
        while (it.hasNext()) {
            HyWebViewInfo item = it.next();
            // Removing through the iterator avoids ConcurrentModificationException; the list is a
            // fresh copy from getViewList.
            if (!hybridId.equals(item.getHybridId())) {
                it.remove();
            }
        }
        return list;
    }

    private List<HyWebViewInfo> getViewList() {
        List<HyActivityManager.ActivityItem> list = HyActivityManager.getInstance().getActivityItems();
        List<HyWebViewInfo> result = new ArrayList<>();

        HyActivityManager.ActivityItem activityItem;
        HyWebViewInfo hyWebViewInfo;
        // Walks activity items from the last to the first and adds each item's web views in their
        // own order, so views of later items come first. The walk ends at the first null activity
        // item.
        for (int i = list.size() - 1; i >= 0; i--) {
            activityItem = list.get(i);
            if (activityItem == null) break;

            for (int j = 0; j < activityItem.getHyWebViews().size(); j++) {
                hyWebViewInfo = activityItem.getHyWebViews().get(j);
                // A null entry ends the walk over this item's web views only, and the walk moves
                // on to the next activity item.
                if (hyWebViewInfo == null) break;
                result.add(hyWebViewInfo);
            }
        }
        return result;
    }

    private void exit(JSONObject data, JSResponse response) {
        // 暂未实现
    }


    private JSONObject getResultJson(JSONObject jsonObject) {
        JSONObject data = null;
        try {
            // Returns null when the key is absent or its text is empty. For example
            // {"data":"{\"a\":1}"} gives {"a":1}.
            if (jsonObject.containsKey("data")) {
                String result = jsonObject.getString("data");
                if (!TextUtils.isEmpty(result)) {
                    data = JSON.parseObject(result);
                }
            }
        } catch (Exception e) {
            YisLog.e(e);
        }
        return data;
    }
}
