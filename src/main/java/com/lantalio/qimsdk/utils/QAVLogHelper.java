/*
 * Builds usage-tracking log entries for the IM chat room and sends them through the QAV log
 * trigger. Click and show events are wrapped into a JSON object with page, button_name, attribute
 * and action. That object goes to logJson, which adds environment fields and logs the text under
 * the APK_NAME_TAG table. Plain tag and content pairs go through log instead, and forceUpload
 * pushes logs that are waiting to be sent. All members are static and share one QAVLog created
 * when the class loads.
 */
package com.lantalio.qimsdk.utils;

import android.view.View;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.QAV;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.tools.log.QLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QAVLogHelper {
    public static final String TAG = "QAVLogHelper";

    /**
     * QAV日志表名
     */
    public static final String APK_NAME_TAG = "m_adr_imsdk";
    /**
     * Created while the class loads, from the application context, so QApplication must already
     * hold a context before this class is first used.
     */
    private static final QAVLog qavLog = QAVLog.getInstance(QApplication.getContext());
    public static final String OVER_SESSION_KEY = "over_session";
    public static final String IMCHAT_CHATROOM_HOME_PAGE_KEY = "imchat_chatroom";
    public static final String SHOW ="show";
    public static final String CLICK = "click";

    @Deprecated
    public static void setUELogtoTag(View view, String page) {
        qavLog.setUELogtoTag(view, page);
    }

    public static void sendToUELog(String text,String info){
        // The tag gets a fixed prefix: for example, text "pay" is logged under "flightUELog_pay".
        log("flightUELog_"+text,info);
    }
    public static void log(String tagLog,String uelogContent) {
        // A new trigger is made on each call, and nothing is cached between calls.
        QTrigger qTrigger = QTrigger.newLogTrigger(QApplication.getContext());
        qTrigger.log(tagLog, uelogContent);
    }

    /**
     * Changes the caller's object in place. Version, time to the minute, username and uid are
     * added, overwriting any keys with the same names. A JSONException stops the puts that follow
     * it, but the object is still logged.
     */
    public static void logJson(JSONObject logJson) {
        if (logJson==null){
            return;
        }
        try {
            logJson.put("version", GlobalEnv.getInstance().getVid());
            logJson.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            logJson.put("username", GlobalEnv.getInstance().getUserName());
            logJson.put("uid", GlobalEnv.getInstance().getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QLog.d(TAG, logJson.toString());
        QTrigger qTrigger = QTrigger.newLogTrigger(QApplication.getContext());
        qTrigger.log(APK_NAME_TAG, logJson.toString());
    }

    public static void logJsonClick(String page, String action_name, JSONObject attribute) {
        JSONObject logContent = new JSONObject();
        try {
            logContent.put("page", page);
            logContent.put("button_name", action_name);
            // With a null attribute, as from logOverSessionClick, org.json leaves the key out
            // instead of storing null.
            logContent.put("attribute", attribute);
            logContent.put("action", CLICK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(logContent);
    }


    public static void logJsonShow(String page, String action_name, JSONObject attribute) {
        JSONObject logContent = new JSONObject();
        try {
            logContent.put("page", page);
            logContent.put("button_name", action_name);
            logContent.put("attribute", attribute);
            logContent.put("action", SHOW);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(logContent);
    }



    public static void setCustomText(View view, String text) {
        QAVOpenApi.setCustomText(view, text);
    }

    public static void forceUpload() {
        //独立包不支持强制上传qav日志！
        if (!GlobalEnv.getInstance().isDev()) {
            QAV.make(QApplication.getContext()).upload(true);
        } else {
            QLog.e("qav","独立包不支持强制上传qav日志！");
        }
    }

    public static void logImrobotStayTimeShow(String sid, String orderNo,String staytime) {
        JSONObject attribute = new JSONObject();
        try {
            attribute.put("sid", sid);
            attribute.put("order_no", orderNo);
            attribute.put("staytime", staytime);
            // logJsonShow catches its own JSON errors, so only the three puts above can reach this
            // catch.
            logJsonShow(IMCHAT_CHATROOM_HOME_PAGE_KEY,"imrobot_stay_time", attribute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logOverSessionClick(){
        logJsonClick(IMCHAT_CHATROOM_HOME_PAGE_KEY,OVER_SESSION_KEY,null);
    }


    public static void logTagClick(String text) {
        logJsonClick(IMCHAT_CHATROOM_HOME_PAGE_KEY, text,null);
    }
}
