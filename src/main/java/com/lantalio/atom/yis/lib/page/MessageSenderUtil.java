/*
 * Sends page lifecycle and plugin messages from native code to the JS core that belongs to a page.
 * Most senders look up the core by the page's hybrid id and skip silently when there is no id,
 * core or bridge; the create and destroy senders take the core directly. Each message is a
 * MsgParam carrying an action name and JSON params, and its callback logs failed deliveries to QAV
 * with the hybrid id and action name.
 */
package com.lantalio.atom.yis.lib.page;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.lib.bean.JSMsgParam;
import com.lantalio.atom.yis.lib.bean.YisDataInfo;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.bridge.Bridge;
import com.lantalio.atom.yis.lib.bridge.NativeResponse;
import com.lantalio.atom.yis.lib.jscore.JSCore;
import com.lantalio.atom.yis.lib.jscore.JSCoreManager;
import com.lantalio.atom.yis.lib.jscore.ResultCallback;
import com.lantalio.hy.util.LogUtil;

public class MessageSenderUtil {

    /**
     * Uses the given core rather than a lookup; params come from the data info's JSON, while the
     * callback logs with its YisInfo.
     */
    public static void sendCreatePageMessage(JSCore jsCore, YisDataInfo yisDataInfo) {
        Bridge bridge = jsCore.getBridge();
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("createPage", yisDataInfo.toJson(), yisDataInfo.getYisInfo());
            bridge.request(param);
        }
    }

    /**
     * Same as create, with the page info itself as params.
     */
    public static void sendDestroyPageMessage(JSCore jsCore, YisInfo yisInfo) {
        Bridge bridge = jsCore.getBridge();
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("willDestroy", yisInfo.toJson(), yisInfo);
            bridge.request(param);
        }
    }

    /**
     * Unlike create, this finds the core through getBridge, so an unregistered page gets nothing.
     */
    public static void sendReceiveDataMessage(YisDataInfo yisDataInfo) {
        Bridge bridge = getBridge(yisDataInfo.getYisInfo());
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("didReceiveData", yisDataInfo.toJson(), yisDataInfo.getYisInfo());
            bridge.request(param);
        }
    }

    public static void sendWillShowMessage(YisInfo yisInfo) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("willShow", yisInfo.toJson(), yisInfo);
            bridge.request(param);
        }
    }

    public static void sendShowMessage(YisInfo yisInfo) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("didShow", yisInfo.toJson(), yisInfo);
            bridge.request(param);
        }
    }

    public static void sendWillHideMessage(YisInfo yisInfo) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("willHide", yisInfo.toJson(), yisInfo);
            bridge.request(param);
        }
    }

    public static void sendHideMessage(YisInfo yisInfo) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("didHide", yisInfo.toJson(), yisInfo);
            bridge.request(param);
        }
    }

    public static void sendPageRefreshMessage(YisInfo yisInfo) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("onPageRefresh", yisInfo.toJson(), yisInfo);
            bridge.request(param);
        }
    }

    public static void sendPageRefreshCancelMessage(YisInfo yisInfo) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            JSMsgParam<YisInfo> param = new MsgParam<>("onPageCancelRefresh", yisInfo.toJson(), yisInfo);
            bridge.request(param);
        }
    }

    /**
     * Unlike lifecycle messages, params are the caller's JSON, and the page info travels
     * separately as meta.
     */
    public static void sendPluginMessage(String actionName, JSONObject params, YisInfo yisInfo) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            MsgParam<YisInfo> param = new MsgParam<>(actionName, params, yisInfo);
            param.setMeta(yisInfo.toJson());
            bridge.request(param);
        }
    }

    /**
     * Returns whether a bridge was found, not whether JS handled the click; any reply goes to
     * nativeResponse.
     */
    public static boolean sendNavigatorClickMessage(YisInfo yisInfo, JSONObject params, NativeResponse nativeResponse) {
        Bridge bridge = getBridge(yisInfo);
        if (bridge != null) {
            JSONObject jsonObject = yisInfo.toJson();
            // Copies the value of "tagname" from params into the page JSON under the key
            // "tagName".
            jsonObject.put("tagName", params.getString("tagname"));
            JSMsgParam<YisInfo> param = new MsgParam<>("navigator.onClick", jsonObject, yisInfo);
            param.setNativeResponse(nativeResponse);
            bridge.request(param);
        }
        return bridge != null;
    }

    /**
     * Returns null for null info, a null hybrid id or an unregistered core; it returns the core's
     * bridge as is, so callers still check for null.
     */
    private static Bridge getBridge(YisInfo yisInfo) {
        if (yisInfo == null || yisInfo.getHybridId() == null) {
            return null;
        }
        JSCore jsCore = JSCoreManager.getInstance().getJSCore(yisInfo.getHybridId());
        if (jsCore == null) { // 未初始化
            return null;
        }
        return jsCore.getBridge();
    }

    /**
     * Each message gets a failure-logging callback in its constructor, so senders never set one
     * themselves.
     */
    private static class MsgParam<T> extends JSMsgParam<T> {
        public MsgParam(String actionName, JSONObject params, final YisInfo yisInfo) {
            super(actionName, params);
            setCallback(new ResultCallback<T>() {
                @Override
                public void onResult(T resultCode, boolean success, ErrorInfo errorInfo) {
                    if (!success) {
                        QAVLogUtil.jsCoreBridgeLog(yisInfo == null ? "" : yisInfo.getHybridId(),
                                MsgParam.this.getActionName(), errorInfo == null ? "" : errorInfo.msg);
                    }
                }
            });
            // Logs every message when it is built; a null yisInfo throws here, so every sender
            // must pass page info.
            LogUtil.w("MessageSenderUtil",
                    actionName + "==" + params + "==" + yisInfo.getHybridId() + "==" + yisInfo.getPageId());
        }
    }
}
