/*
 * Sends user-event logs for chat messages. A click action's log link goes to UELog, and
 * voice-to-text results are wrapped as JSON and sent through a QAV log trigger with an empty tag.
 */
package com.lantalio.qimsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.tools.log.UELog;

public class QAVLogUtils {

    public static void setUELog(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        UELog ueLog = new UELog(context);
        // Logs with an empty tag, so the link string is the whole entry.
        ueLog.log("", link);
    }

    public static void setUELog(Context context, UiMessage.ClickAction action) {
        if (action == null || context == null) {
            return;
        }
        setUELog(context, action.actLog);
    }

    /**
     * 发送 voice 转换后的文本 qav 统计
     *
     */
    public static void sendVoiceTpTextLog(String tpTxt) {
        if (TextUtils.isEmpty(tpTxt))
            return;
        // 构造json
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", tpTxt);
        String jsonStr = JsonUtils.toJsonString(jsonObject);
        // log
        QTrigger qTrigger = QTrigger.newLogTrigger(QApplication.getContext());
        // The JSON sits between fixed start and end markers joined by "####", giving
        // CARD_ENTRANCE_START####{json}####CARD_ENTRANCE_END.
        qTrigger.log("", "CARD_ENTRANCE_START" + "####" + jsonStr + "####" + "CARD_ENTRANCE_END");
    }
}
