package com.lantalio.atom.share;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.UELog;

/**
 * Logs how shares end and which share images failed to load, with the page (hybridID) that asked.
 */
public final class ShareLogUtils {

    private ShareLogUtils() {
    }

    /**
     * state: 0 shared, 1 failed, 2 cancelled; channel as in ShareActivity.ShareChannel, e.g.
     * "wxFriend".
     */
    public static void shareCallbackLog(String hybridID, String message, int state, String channel) {
        JSONObject log = new JSONObject();
        log.put("hybridID", hybridID);
        log.put("channel", channel);
        log.put("state", state);
        log.put("message", message);
        new UELog(QApplication.getContext()).log("shareCallback", log.toJSONString());
    }

    public static void fetchImgFailLog(String where, String hybridID, String url, String message) {
        JSONObject log = new JSONObject();
        log.put("where", where);
        log.put("hybridID", hybridID);
        log.put("url", url);
        log.put("message", message);
        new UELog(QApplication.getContext()).log("shareFetchImgFail", log.toJSONString());
    }
}
