/*
 * Connects the popup actions a hybrid page sends through the JS bridge to one PopupHolder bound to
 * the container view. receive ignores payloads that are not a JSResponse and dispatches
 * "popup.show" and "popup.hide" by action string. show checks url, pageName and pageId, fills in a
 * missing hybridId from the container, refuses while a popup is already up, then converts the
 * params into a PopupInfo for the holder. isShow, goBack and hide expose the holder state to code
 * outside the bridge.
 */
package com.lantalio.atom.yis.hy.view.pluginhandler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.bean.PopupInfo;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.view.popup.PopupHolder;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.plugin.JSResponse;

/**
 * class: PopupPluginHandler
 * 弹框控制
 */
public class PopupPluginHandler implements PluginHandler {
    private YisView containerLay;
    /**
     * Created once in the constructor and reused for every show, so this handler drives at most
     * one popup at a time.
     */
    private PopupHolder popupHolder;

    public PopupPluginHandler(YisView containerLay) {
        this.containerLay = containerLay;
        popupHolder = new PopupHolder(containerLay);
    }

    public boolean isShow() {
        // Delegates to the holder's flag, which PopupHolder.show sets and PopupHolder.hide clears.
        return popupHolder != null && popupHolder.isShow();
    }

    /**
     * The holder's goBack just hides the popup.
     */
    public void goBack() {
        popupHolder.goBack();
    }

    public void hide() {
        popupHolder.hide();
    }

    @Override
    public void receive(String action, Object instance) {
        // Such calls return silently with no success or error callback.
        if (!(instance instanceof JSResponse)) {
            return;
        }

        JSResponse response = (JSResponse) instance;
        JSONObject data = response.getContextParam().data;

        // Any other action string falls through, so the page gets no reply at all.
        switch (action) {
            case "popup.show":
                show(data, response);
                break;
            case "popup.hide":
                hide(data, response);
                break;
        }
    }

    /**
     * Checks run in order with the same code 10003, so only the first missing field is reported;
     * missing both url and pageId yields only the url message.
     */
    private void show(JSONObject params, JSResponse response) {
        if (TextUtils.isEmpty(params.getString("url"))) {
            response.error(10003, "url参数不能为空", null);
            return;
        }
        if (TextUtils.isEmpty(params.getString("pageName"))) {
            response.error(10003, "pageName参数不能为空", null);
            return;
        }
        if (TextUtils.isEmpty(params.getString("pageId"))) {
            response.error(10003, "pageId参数不能为空", null);
            return;
        }

        // 如果没有传 hybridId，默认使用当前容器的 hybridId
        if (!params.containsKey("hybridId")) {
            params.put("hybridId", containerLay.getWebViewInfo().getHybridId());
        }

        if (popupHolder.isShow()) {
            response.error(10011, "popup正在展示中...", null);
            return;
        }


        try {
            // The params are round-tripped through a JSON string into PopupInfo; a parse failure
            // or an exception from the holder is answered with 10011 and the exception message.
            PopupInfo popupInfo = JSON.parseObject(params.toJSONString(), PopupInfo.class);
            popupHolder.show(popupInfo);
            response.success(null);
        } catch (Exception e) {
            response.error(10011, e.getMessage(), null);
        }
    }

    private void hide(JSONObject params, JSResponse response) {
        // Answers success whether or not a popup was showing, so repeated hides are harmless.
        if (popupHolder.isShow()) {
            popupHolder.hide();
        }
        response.success(null);
    }
}
