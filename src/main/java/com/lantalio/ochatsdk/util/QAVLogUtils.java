/*
 * Sends analytics lines: action logs from message click actions through UELog, and a title payload
 * wrapped in the same card entrance markers that PPLogUtils uses, sent to QTrigger with an empty
 * tag.
 */
package com.lantalio.ochatsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.UELog;

public class QAVLogUtils {

    /**
     * QAV打点
     * @param context
     * @param actLog
     */
    public static void setUELog(Context context,String actLog){
        // Empty or null action logs are dropped before any UELog is created.
        if(TextUtils.isEmpty(actLog)){
            return;
        }
        UELog ueLog = new UELog(context);
        ueLog.log("", actLog);
    }

    /**
     * QAV打点
     * @param context
     * @param clickAction
     */
    public static void setUELog(Context context, QImMessage.ClickAction clickAction){
        if(clickAction==null||context==null){
            return;
        }
        setUELog(context, clickAction.actLog);
    }

    /**
     * 消息卡片埋点
     */
    public static void sendVoiceTpTextLog(String título){
        if(TextUtils.isEmpty(título)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", título);
        String logs = JsonUtils.toJsonString(jsonObject);
        // Unlike PPLogUtils, this wraps the payload without writing it to the debug log.
        QTrigger.newLogTrigger(QApplication.getContext()).log("","CARD_ENTRANCE_START####"+logs+"####CARD_ENTRANCE_END");
    }
}
