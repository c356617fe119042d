/*
 * Answers the JS call router.history with a list that describes the pages held by the tracked
 * activities, keeping only web views whose frame type is 2. Activities are scanned from the end of
 * the list to the start. Each entry has hybridid, name, pageName and pageId, with null turned into
 * an empty string, plus a URL-encoded url when one exists. The result is returned through
 * jsResponse.success as an object whose list key holds the entries.
 */
package com.lantalio.atom.yis.hy.plugin.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.browser.HyActivityManager.ActivityItem;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.hy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WebViewPlugin implements HyPlugin {
    private static final String TAG = HyPlugin.class.getName();

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    private static final String ROUTER_HISTORY = "router.history";

    @Override
    @PluginAnnotation(name = ROUTER_HISTORY)
    public void receiveJsMsg(JSResponse jsResponse, String jsparam) {
        List<ActivityItem> activityItems = HyActivityManager.getInstance().getActivityItems();
        JSONArray array = new JSONArray();
        // Walks from the last activity item to the first, so entries come out in reverse list
        // order.
        for (int i = activityItems.size() - 1; i >= 0; i--) {
            ActivityItem activityItem = activityItems.get(i);
            // A null item ends the whole scan, so items before it in the list are not reported.
            if (activityItem == null)
                break;
            for (int j = 0; j < activityItem.getHyWebViews().size(); j++) {
                HyWebViewInfo hyWebViewInfo = activityItem.getHyWebViews().get(j);
                // A null web view ends only this activity's inner loop.
                if (hyWebViewInfo == null)
                    break;
                // 只收集qp页面
                if (hyWebViewInfo.getFrameType() != 2)
                    continue;

                JSONObject jsonObject = new JSONObject();
                String hybirdId = hyWebViewInfo.getHybridId();
                String qpname = hyWebViewInfo.getName();
                String url = hyWebViewInfo.getUrl();
                String pageName = hyWebViewInfo.getPageName();
                String pageId = hyWebViewInfo.getPageId();
                // The key is written in lowercase as hybridid.
                jsonObject.put("hybridid", hybirdId == null ? "" : hybirdId);
                jsonObject.put("name", qpname == null ? "" : qpname);
                jsonObject.put("pageName", pageName == null ? "" : pageName);
                jsonObject.put("pageId", pageId == null ? "" : pageId);

                // The url key is left out when the URL is empty or cannot be encoded; UTF-8 is a
                // charset every Java platform must support.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        url = URLEncoder.encode(url, "UTF-8");
                        jsonObject.put("url", url);
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(TAG, "url编码异常", e);
                    }
                }

                array.add(jsonObject);
            }
        }

        JSONObject result = new JSONObject();
        result.put("list", array);
        jsResponse.success(result);
    }

}
