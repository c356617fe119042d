/*
 * Wraps the QAV analytics calls. logJsonClick and logJsonShow build a page, button and attribute
 * object with an action. logJson stamps that object with version, minute time, user name and uid,
 * then sends it through QTrigger under APK_NAME_TAG. The named log methods are shortcuts for fixed
 * chat-room buttons.
 */
package com.lantalio.ochatsdk.util;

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

/**
 * 代理 qav 的操作
 */
public class QAVLogHelper {

    private static final QAVLog qavLog;

    static {
        // Runs when the class loads, so QApplication must already hold a context before any member
        // here is used.
        qavLog = QAVLog.getInstance(QApplication.getContext());
    }

    public static final String TAG = "QAVLogHelper";

    /**
     * UBT flight 流量包唯一定位的标识
     */
    public static final String APK_NAME_TAG = "m_adr_imsdk";

    /**
     * over session
     */
    public static final String OVER_SESSION_KEY = "over_session";
    /**
     * 大搜智能机器聊天室页面
     */
    public static final String IMCHAT_CHATROOM_HOME_PAGE_KEY = "imchat_chatroom";

    /**
     * 点击行为
     */
    public static final String CLICK = "click";
    /**
     * 查看行为
     */
    public static final String SHOW = "show";

    @Deprecated
    public static void setUELogtoTag(View view, String tag) {
        qavLog.setUELogtoTag(view, tag);
    }


    public static void sendToUELog(String key, String value) {
        // Keys get the "flightUELog_" prefix, so "a" is logged under "flightUELog_a".
        String tag = "flightUELog_" + key;
        log(tag, value);
    }

    public static void log(String tag, String content){
        QTrigger.newLogTrigger(QApplication.getContext()).log(tag, content);
    }

    public static void logJson(JSONObject jsonContent) {
        if (jsonContent != null) {
            try {
                // The fields are added to the caller's own object, which keeps them afterwards. If
                // a put fails, the rest of that block is skipped, but the object is still logged.
                jsonContent.put("version", GlobalEnv.getInstance().getVid());
                jsonContent.put("time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                jsonContent.put("username", GlobalEnv.getInstance().getUserName());
                jsonContent.put("uid", GlobalEnv.getInstance().getUid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            QLog.d(TAG, jsonContent.toString());
            QAVLogHelper.log(APK_NAME_TAG, jsonContent.toString());
        }
    }

    public static void logJsonClick(String action_id, String button_name, JSONObject attribute) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("page", action_id);
            jo.put("button_name", button_name);
            // With org.json, putting a null value removes the key, so calls that pass a null
            // attribute send no attribute field at all.
            jo.put("attribute", attribute);
            jo.put("action",CLICK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jo);
    }

    public static void logJsonShow(String action_id, String button_name, JSONObject attribute) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("page", action_id);
            jo.put("button_name", button_name);
            jo.put("attribute", attribute);
            jo.put("action",SHOW);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jo);
    }

    /**
     * 为 view 绑定自定义的 qav 文本
     */
    public static void setCustomText(View view, String ubtValue) {
        QAVOpenApi.setCustomText(view, ubtValue);
    }

    /** 强制上传 qav 日志，开发环境下只打印提示 **/
    public static void forceUpload() {
        // Outside the dev environment it uploads at once. In dev it only writes an error log.
        if (!GlobalEnv.getInstance().isDev()) {
            QAV.make(QApplication.getContext()).upload(true);
        } else
            QLog.e("qav", "独立包不支持强制上传qav日志！");
    }

    /**
     * 智能小Q在线停留时长打点
     * @param st 停留时长
     */
    public static void logImrobotStayTimeShow(String sid, String thCarryInfo, String st) {
        JSONObject object = new JSONObject();
        try {
            object.put("sid", sid);
            // thCarryInfo is sent as order_no.
            object.put("order_no", thCarryInfo);
            object.put("staytime", st);
            logJsonShow(IMCHAT_CHATROOM_HOME_PAGE_KEY, "imrobot_stay_time", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束当前咨询
     */
    public static void logOverSessionClick() {
        // Sends the over_session button as a click with no attribute field.
        logJsonClick(IMCHAT_CHATROOM_HOME_PAGE_KEY, "over_session", null);
    }

    /**
     * 用户反馈点击
     */
    public static void logTagClick(String tag) {
        logJsonClick(IMCHAT_CHATROOM_HOME_PAGE_KEY, tag, null);
    }

}
