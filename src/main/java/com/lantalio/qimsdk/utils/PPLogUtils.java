/*
 * Builds flat JSON tracking events for the IM home screen and hands each one to the QAV log
 * trigger. Every public method except qavLog fills the same base fields: isOrdEntr "0", bizType
 * "pp", page "imHome", and operTime as a millisecond string. It then adds its own module, operType
 * (show, click, monitor or enter) and title. Each object goes through buildCardLog, which wraps
 * the serialized JSON in start and end markers and writes it to the debug log, and qavLog then
 * forwards the wrapped text. No state is kept between calls, but every call reaches
 * QApplication.getContext(), so the application context must already be available.
 */
package com.lantalio.qimsdk.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

public class PPLogUtils {

    /**
     * Key names for the event JSON. Members of an annotation type are implicitly public static
     * final, so the type serves only as a namespace for these strings and is not applied as an
     * annotation in this class.
     */
    public @interface UEConstants {
        /**
         * Every event built in this class sets this key to the string "0".
         */
        String IS_ORD_ENTR = "isOrdEntr";

        String BIZ_TYPE = "bizType";

        String MODULE = "module";

        String PAGE = "page";

        String OPER_TYPE = "operType";

        String TITLE = "title";

        /**
         * Only sendListItemLog writes this key, and it stores it as a JSON number rather than a
         * string.
         */
        String POSITION = "position";

        /**
         * Only sendOtherActionLog writes this key, and its value is a map rather than a string.
         */
        String EXT = "ext";

        /**
         * Holds System.currentTimeMillis() turned into its decimal text.
         */
        String OPER_TIME = "operTime";
    }

    /**
     * Wraps the serialized event between fixed markers, so {"a":1} becomes
     * CARD_ENTRANCE_START####{"a":1}####CARD_ENTRANCE_END. The same string is logged at debug
     * level under the tag "PPLogUtils" and returned. A null object returns "" and logs nothing,
     * which would hand qavLog an empty string; every caller here passes a freshly built object, so
     * that branch is not reached from this class.
     */
    private static String buildCardLog(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CARD_ENTRANCE_START####");
        stringBuilder.append(JsonUtils.toJsonString(jsonObject));
        stringBuilder.append("####CARD_ENTRANCE_END");
        QLog.d(PPLogUtils.class.getSimpleName(), stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Builds a new log trigger from the application context on each call and passes an empty first
     * argument. The text goes in the second argument; callers here pass the marked-up event JSON
     * from buildCardLog.
     */
    public static void qavLog(String pvName) {
        QTrigger.newLogTrigger(QApplication.getContext()).log("", pvName);
    }
    /**
     * 【猜你想问】点击
     *
     * @param type 问题标题
     * @param position  点击位置
     */
    public static void sendQuestionItemClick(String type, int position) {
        // The caller's type argument becomes the event title, and "click" becomes the operType.
        sendListItemLog("questionList", "click", type, position);
    }

    /**
     * 展示【猜你想问】
     *
     * @param type 问题标题
     * @param position  展示位置
     */
    public static void sendQuestionItemShow(String type, int position) {
        // Same as the click variant except operType is "show"; type is again written as the title.
        sendListItemLog("questionList", "show", type, position);
    }

    /**
     * 【猜你想问】【类目入口】点击
     *
     * @param title 模块标题
     * @param position 点击位置
     */
    public static void sendCategoryLabelsItemClick(String title, int position) {
        // Differs from sendQuestionItemClick only in module, which is "categoryLabels" instead of
        // "questionList".
        sendListItemLog("categoryLabels", "click", title, position);
    }

    /**
     * 展示【猜你想问】【类目入口】
     *
     * @param title 模块标题
     * @param position 展示位置
     */
    public static void sendCategoryLabelsItemShow(String title, int position) {
        // The show counterpart for the categoryLabels module, with title and position taken from
        // the arguments.
        sendListItemLog("categoryLabels", "show", title, position);
    }

    /**
     * 展示【其他】模块
     *
     * @param title 其他选项Item
     * @param session 用户session
     * @param busniesstype 用户session businesstype
     */
    public static void sendOtherActionShow(String title, String session, String busniesstype) {
        // Delegates with operType "show"; session and busniesstype end up inside the ext map, not
        // as top-level keys.
        sendOtherActionLog(title, session, busniesstype, "show");
    }

    /**
     * 点击【其他】模块
     *
     * @param title 其他选项Item
     * @param session 用户session
     * @param busniesstype 用户session businesstype
     */
    public static void sendOtherActionClick(String title, String session, String busniesstype) {
        // Same payload as sendOtherActionShow except operType is "click".
        sendOtherActionLog(title, session, busniesstype, "click");
    }

    /**
     * 点击猜你想问更多问题
     */
    public static void sendQuestionMoreClick() {

            // Shares the questionList module with the item clicks but writes no position. The
            // title is read from a string resource, so its text follows the app's current locale.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "questionList");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_more_questions_merge));
            // Concatenating with "" turns the long into text, e.g. 1234L becomes "1234"; position,
            // by contrast, stays numeric.
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));
    }

    /**
     * 【猜你想问】/【类目入口】 列表展示 点击
     *
     * @param moduleName 模块名称
     * @param type   item 展示 点击
     * @param title      item 名称
     * @param position   item 位置
     */
    private static void sendListItemLog(String moduleName, String type, String title, int position) {

            // Shared body of the four list-item methods: moduleName is "questionList" or
            // "categoryLabels", and type is the operType ("show" or "click").
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, moduleName);
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, type);
            jsonObject.put(UEConstants.TITLE, title);
            // Position is written unchanged, so whatever index the caller uses (for example
            // zero-based) is what gets logged.
            jsonObject.put(UEConstants.POSITION, position);
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 排队提示展示
     *
     * @param infoText   item 名称
     */
    public static void sendQueneReminderShow(String infoText) {
            // Queue-module show event whose title is the reminder text passed in by the caller.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "queue");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "show");
            jsonObject.put(UEConstants.TITLE, infoText);
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));
    }


    /**
     * 【其他】模块埋点
     *
     * @param title      item 名称
     * @param session   session 参数
     * @param busniesstype   busniesstype 参数
     * @param operType  操作类型 展示/点击
     */

    private static void sendOtherActionLog(String title, String session, String busniesstype, String operType) {
        // Shared body of the two otherActions methods; only operType differs between them.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
        jsonObject.put(UEConstants.BIZ_TYPE, "pp");
        jsonObject.put(UEConstants.MODULE, "otherActions");
        jsonObject.put(UEConstants.PAGE, "imHome");
        jsonObject.put(UEConstants.OPER_TYPE, operType);
        jsonObject.put(UEConstants.TITLE, title);
        jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");

        // Each ext entry is added only when its value is non-empty. TextUtils.isEmpty treats null
        // and "" alike, so with both values empty the ext key is still written, as an empty map.
        // For example, session "s1" with busniesstype "" gives ext {"session":"s1"}.
        Map<String, Object> extJsonMap = new HashMap<>();
        if (!TextUtils.isEmpty(session)) {
            extJsonMap.put("session", session);
        }
        if (!TextUtils.isEmpty(busniesstype)) {
            extJsonMap.put("busniesstype", busniesstype);
        }
        jsonObject.put(UEConstants.EXT, extJsonMap);

        qavLog(buildCardLog(jsonObject));
    }

    /**
     * 产品注意事项显示
     */
    public static void sendProductNoteShow() {

            // productCard show event whose title comes from the productcard string resource.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "productCard");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "show");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_productcard));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 产品注意事项点击
     */
    public static void sendProductNoteClick() {

            // Same as sendProductNoteShow but with operType "click".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "productCard");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_productcard));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 产品注意事项悬浮显示
     */
    public static void sendProductNoteFloatShow() {

            // Still in the productCard module; only the separate float title resource tells this
            // event apart from sendProductNoteShow.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "productCard");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "show");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_productcard_float));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 产品注意事项悬浮点击
     */
    public static void sendProductNoteFloatClick() {

            // Float variant of the product-card click, titled by the float string resource.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "productCard");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_productcard_float));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 消息复制栏显示
     */
    public static void sendMessageCopyShow() {

            // messageOperation show event whose title comes from the copy string resource.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "messageOperation");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "show");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_messsage_copy));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 消息复制栏点击
     */
    public static void sendMessageCopyClick() {

            // messageOperation click with the copy title; sendMessageClickAct produces the same
            // module and operType with a caller-supplied title.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "messageOperation");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_messsage_copy));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 订单卡片显示
     */
    public static void sendOrderNoteShow() {

            // orderCard show event whose title comes from the ordercard string resource.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "orderCard");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "show");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_ordercard));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 订单卡片点击
     */
    public static void sendOrderNoteClick() {

            // Same as sendOrderNoteShow but with operType "click".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "orderCard");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getString(R.string.pub_imsdk_view_ordercard));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }


    /**
     * @param type 消息类型
     * @param pos      操作项位置
     * @param title   操作项文案
     */
    public static void sendMessageClickAct(int type, int pos, String title) {

            // The event carries only the caller's title; the module and operType match
            // sendMessageCopyClick, so the title is what separates the two.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "messageOperation");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, title);
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 底部标签点击
     *
     * @param type 标签类型
     * @param pos  位置
     * @param title 标签名称
     */
    public static void sendBottomLabelsClickAct(int type, int pos, String title) {

            // bottomLabels click event whose title is the label text passed in.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "bottomLabels");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, title);
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    /**
     * 运营面板（右侧入口）点击事件
     *
     * @param content 点击内容
     */
    public static void sendOperationButtonClick(String content) {

            // operatingButton click event; the content argument is written as the title.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "operatingButton");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "click");
            jsonObject.put(UEConstants.TITLE, content);
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    public static void sendMessageMonitor() {

            // Uses operType "monitor" rather than show or click; getResources().getString resolves
            // the same resource text that Context.getString would.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "sendMessage");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "monitor");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getResources().getString(R.string.pub_imsdk_send_message));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    public static void retryMessageMonitor() {

            // Monitor event for the retryMessage module, titled by its own string resource.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "retryMessage");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "monitor");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getResources().getString(R.string.pub_imsdk_retry_message));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    public static void sendConversationEnter() {

            // The only event here with module "page" and operType "enter".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "page");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "enter");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getResources().getString(R.string.pub_imsdk_im_home));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    public static void databaseInitError() {

            // Monitor event whose module name, databaseInitError, marks a database initialization
            // failure.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "databaseInitError");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "monitor");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getResources().getString(R.string.pub_imsdk_im_dbiniterror));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }

    public static void imsdkInitMonitor() {

            // Monitor event for the imsdkInitMonitor module, titled by the imsdkinit string
            // resource.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UEConstants.IS_ORD_ENTR, "0");
            jsonObject.put(UEConstants.BIZ_TYPE, "pp");
            jsonObject.put(UEConstants.MODULE, "imsdkInitMonitor");
            jsonObject.put(UEConstants.PAGE, "imHome");
            jsonObject.put(UEConstants.OPER_TYPE, "monitor");
            jsonObject.put(UEConstants.TITLE, QApplication.getContext().getResources().getString(R.string.pub_imsdk_im_imsdkinit));
            jsonObject.put(UEConstants.OPER_TIME, System.currentTimeMillis() + "");
            qavLog(buildCardLog(jsonObject));

    }
}
