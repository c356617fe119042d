/*
 * Reports font loading failures as a statistics event named font_load_error, packing the failure
 * type, description and font family name into one JSON string.
 */
package com.lantalio.react.modules.font;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.proxy.StatisticsProxy;

public class IconFontLogUtil {
    public static void sendIconFontQavLog(String type, String desc, String familyName) {
        StatisticsProxy statisticsProxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("desc", desc);
        jsonObject.put("familyName", familyName);
        // The proxy comes from runtime configuration and may be absent, in which case the event is
        // silently dropped.
        if (statisticsProxy != null) {
            statisticsProxy.invokeQAVLog("font_load_error", jsonObject.toJSONString());
        }
    }
}
