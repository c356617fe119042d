/*
 * Builds home-page click and exposure events as fastjson objects and sends them to the log
 * trigger. Every event carries the entry flag "0", the business type and the page. The public
 * methods choose only the module, the operation type, the title and any position or ext map. Each
 * payload goes through getEntranceLog, which wraps it in start and end markers and writes it to
 * the debug log. qavLog then hands the result to QTrigger with an empty tag.
 */
package com.lantalio.ochatsdk.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 首页日志打点
 */

public class PPLogUtils {

    private static final String OPERTYPE_CLICK = "click";//首页点击
    private static final String OPERTYPE_SHOW = "show";//首页曝光

    private static final String BIZ_TYPE_PP = "pp";//名片流

    private static final String MODULE_QUESTION_LIST = "questionList";//问题列表
    private static final String MODULE_CATEGORY_LABELS = "categoryLabels";//订单类型tab
    private static final String MODULE_QUENE = "queue";////快到了/排队提醒
    private static final String MODULE_OTHERACTIONS = "otherActions";////拨打电话点击/铃简介/工作时间

    private static final String PAGE_IMHOME = "imHome";//商家主页

    private static final String ORD_ENTR_FALSE = "0";
    private static final String ORD_ENTR_TRUE = "1";


    /**
     * The annotation type serves only to group constants. Its String members are implicitly public
     * static final, and they are the JSON keys every event here uses.
     */
    public @interface UEConstants {

        String IS_ORD_ENTR = "isOrdEntr";//0 商家首页 1订单进入
        String BIZ_TYPE = "bizType";//名片流业务
        String MODULE = "module";//模块
        String PAGE = "page";//pageid
        String OPER_TYPE = "operType";//曝光点击
        String TITLE = "title";
        String POSITION = "position";
        String OPER_TIME = "operTime";
        String EXT = "ext";

    }


    /**
     * The JSON goes between the two marker words, joined by "####". A queue event becomes
     * "CARD_ENTRANCE_START####{...}####CARD_ENTRANCE_END". A null content returns "" and writes
     * nothing to the debug log, so qavLog still sends an empty string.
     */
    private static String getEntranceLog(JSONObject content) {
        if (content == null) {
            return "";
        }
        StringBuilder logs = new StringBuilder();
        logs.append("CARD_ENTRANCE_START");
        logs.append("####");
        logs.append(JsonUtils.toJsonString(content));
        logs.append("####");
        logs.append("CARD_ENTRANCE_END");
        QLog.d(PPLogUtils.class.getSimpleName(), logs.toString());
        return logs.toString();
    }

    public static void qavLog(String content) {
        // The tag is always empty, and the context comes from QApplication, not from the caller.
        QTrigger.newLogTrigger(QApplication.getContext()).log("", content);
    }

    /**
     * 问题列表点击
     *
     * @param title
     * @param position
     */
    public static void sendQuestionItemClick(String title, int position) {
        sendQuestion(MODULE_QUESTION_LIST, OPERTYPE_CLICK, title, position);
    }

    /**
     * 问题列表曝光
     *
     * @param title
     * @param position
     */
    public static void sendQuestionItemShow(String title, int position) {
        sendQuestion(MODULE_QUESTION_LIST, OPERTYPE_SHOW, title, position);
    }

    /**
     * 点击订单类型tab
     *
     * @param title
     * @param position
     */
    public static void sendCategoryLabelsItemClick(String title, int position) {
        sendQuestion(MODULE_CATEGORY_LABELS, OPERTYPE_CLICK, title, position);
    }

    /**
     * 订单类型tab曝光
     *
     * @param title
     * @param position
     */
    public static void sendCategoryLabelsItemShow(String title, int position) {
        sendQuestion(MODULE_CATEGORY_LABELS, OPERTYPE_SHOW, title, position);
    }

    public static void sendOtherActionShow(String text, String session, String ext) {
        sendOtherActions(text, session, ext, OPERTYPE_SHOW);
    }

    public static void sendOtherActionClick(String text, String session, String ext) {
        sendOtherActions(text, session, ext, OPERTYPE_CLICK);
    }

    /**
     * Same fields as sendQuestion, except that the title comes from a string resource and there is
     * no position.
     */
    public static void sendQuestionMoreClick() {
        JSONObject content = new JSONObject();
        content.put(UEConstants.IS_ORD_ENTR, ORD_ENTR_FALSE);
        content.put(UEConstants.BIZ_TYPE, BIZ_TYPE_PP);
        content.put(UEConstants.MODULE, MODULE_QUESTION_LIST);
        content.put(UEConstants.PAGE, PAGE_IMHOME);
        content.put(UEConstants.OPER_TYPE, OPERTYPE_CLICK);
        content.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_more_questions));
        content.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
        qavLog(PPLogUtils.getEntranceLog(content));
    }

    /**
     * position is stored as a JSON number, while operTime is the current millis turned into a
     * string.
     */
    private static void sendQuestion(String module, String operType, String title, int position) {
        JSONObject content = new JSONObject();
        content.put(UEConstants.IS_ORD_ENTR, ORD_ENTR_FALSE);
        content.put(UEConstants.BIZ_TYPE, BIZ_TYPE_PP);
        content.put(UEConstants.MODULE, module);
        content.put(UEConstants.PAGE, PAGE_IMHOME);
        content.put(UEConstants.OPER_TYPE, operType);
        content.put(UEConstants.TITLE, title);
        content.put(UEConstants.POSITION, position);
        content.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
        qavLog(PPLogUtils.getEntranceLog(content));
    }

    //排队提醒曝光
    public static void sendQueneReminderShow(String title) {
        JSONObject content = new JSONObject();
        content.put(UEConstants.IS_ORD_ENTR, ORD_ENTR_FALSE);
        content.put(UEConstants.BIZ_TYPE, BIZ_TYPE_PP);
        content.put(UEConstants.MODULE, MODULE_QUENE);
        content.put(UEConstants.PAGE, PAGE_IMHOME);
        content.put(UEConstants.OPER_TYPE, OPERTYPE_SHOW);
        content.put(UEConstants.TITLE, title);
        content.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
        qavLog(PPLogUtils.getEntranceLog(content));
    }

    private static void sendOtherActions(String text, String session, String ext,String type) {
        JSONObject content = new JSONObject();
        content.put(UEConstants.IS_ORD_ENTR, ORD_ENTR_FALSE);
        content.put(UEConstants.BIZ_TYPE, BIZ_TYPE_PP);
        content.put(UEConstants.MODULE, MODULE_OTHERACTIONS);
        content.put(UEConstants.PAGE, PAGE_IMHOME);
        content.put(UEConstants.OPER_TYPE, type);
        content.put(UEConstants.TITLE, text);
        content.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
        // Only non-empty session and ext values go into the map. When both are empty, the ext key
        // still holds an empty map.
        Map<String, Object> object=new HashMap<String, Object>();
        if(!TextUtils.isEmpty(session)){
            object.put("session",session);
        }
        if(!TextUtils.isEmpty(ext)){
            object.put("busniesstype",ext);
        }
        content.put(UEConstants.EXT, object);
        qavLog(PPLogUtils.getEntranceLog(content));
    }

}
