/*
 * Builds user-behaviour log records for the login, "mine", password, verification-code,
 * credential, OCR and six-digit-pay screens and sends them through QAVLog. Most public methods
 * fill a fastjson JSONObject with a fixed page and operType plus the caller's fields, often
 * swapping empty module, title, businessType or origin for defaults. buildLogMessage then wraps
 * the serialized JSON in CARD_ENTRANCE markers, and sendLog passes it to QAVLog. Methods that call
 * sendLog directly do all of this on the calling thread, while the post* builders do it inside a
 * Runnable handed to TaskExecutor.execute. A second path has the quick-login build*Log methods
 * assemble an ext object, which triggerMonitorLog or triggerResponseLog send as a flat string map
 * through QTrigger.
 */
package com.lantalio.atom.uc.access.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qav.uelog.QAVLog;

import java.util.HashMap;

/**
 * A static-only holder; the class keeps no mutable fields, so calls share nothing but the
 * constants below and the application context they each fetch.
 */
public class UCQAVLogUtil {

    /**
     * Fallback values substituted when TextUtils.isEmpty reports a caller's argument as null or
     * "". defaultBusinessType also serves as the fallback for origin in every method that defaults
     * origin.
     */
    public static final String defaultModule = "login.APP";
    public static final String defaultTitle = "ADR";
    public static final String defaultBusinessType = "mobile_ucenter";

    /**
     * Records entry into the login page. Unlike logClick and the response methods, it also
     * defaults an empty title to defaultTitle, and it stores hybridId unchanged, including null.
     */
    public static void logEnter(String module, String title, String businessType, String origin,String hybridId) {
        JSONObject json = new JSONObject();
        // "userLogin201812" is the page value shared by every login-page builder in this class, so
        // records from enter, click, show, request and response can be grouped under one page.
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "enter");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE, TextUtils.isEmpty(title) ? defaultTitle : title);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        // An empty origin falls back to defaultBusinessType, not to a separate origin default; for
        // example origin "" yields "mobile_ucenter".
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        json.put(QAVConstants.HYBRIDID, hybridId);
        // Building and sending are split so that every builder produces the same marker-wrapped
        // string format before reaching QAVLog.
        sendLog(buildLogMessage(json));
    }

    /**
     * Wraps the JSON between fixed markers. For example {"page":"p"} becomes
     * CARD_ENTRANCE_START####{"page":"p"}####CARD_ENTRANCE_END, so a log reader can cut out the
     * JSON by splitting on "####".
     */
    private static String buildLogMessage(JSONObject json){
        // A null object produces an empty message rather than the markers around nothing. Every
        // shown caller passes a freshly created object, so this branch is a guard only.
        if(null == json) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("CARD_ENTRANCE_START");
        sb.append("####");
        sb.append(JsonUtils.toJsonString(json));
        sb.append("####");
        sb.append("CARD_ENTRANCE_END");
        return sb.toString();
    }

    /**
     * A click on the login page. Only module, businessType and origin are defaulted; title and
     * from are stored exactly as passed.
     */
    public static void logClick(String module, String title, String from, String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "click");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.FROM, from);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Response record on the login page. keyword and errorMessage are stored even when null or
     * empty, unlike postVcodeLog, which drops them when empty.
     */
    public static void logResponse(String module, String title, String from, String keyword, String errorMessage, String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "response");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.FROM, from);
        json.put(QAVConstants.KEYWORD, keyword);
        json.put(QAVConstants.ERROR_MESSAGE, errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Same as logResponse plus a subTitle, which is always stored, and an operator key that is
     * present only when operator is non-empty.
     */
    public static void logResponseWithOperator(String module, String title, String from,String subTitle, String keyword, String errorMessage, String businessType, String origin,String operator) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "response");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.FROM, from);
        json.put(QAVConstants.SUBTITLE,subTitle);
        json.put(QAVConstants.KEYWORD, keyword);
        json.put(QAVConstants.ERROR_MESSAGE, errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        // Skipping the put leaves the operator key out of the record entirely, rather than writing
        // an empty value.
        if (CommonUtils.isNotEmpty(operator)){
            json.put(QAVConstants.OPERATOR,operator);
        }
        sendLog(buildLogMessage(json));
    }

    /**
     * Maps the request's loginWayType to a localized label read from string resources. A null
     * request gives null, and a type not listed here gives "", so callers can tell a missing
     * request apart from an unknown way.
     */
    public static String getLoginWayName(UCParentRequest request) {
        if (null == request) return null;
        switch (request.loginWayType) {
            case UCParentRequest.LOGIN_WAY_TYPE_QUICK:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_quick_login);
            case UCParentRequest.LOGIN_WAY_LOGIN_BY_CODE:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_code);
            case UCParentRequest.LOGIN_WAY_LOGIN_BY_PWD:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_login_by_pwd);
            case UCParentRequest.LOGIN_WAY_PLATFORM_WECHAT:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_third_login_wechat);
            case UCParentRequest.LOGIN_WAY_PLATFORM_ALIPAY:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_third_login_alipay);
            case UCParentRequest.LOGIN_WAY_PLATFORM_HUAWEI:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_third_login_huawei);
            case UCParentRequest.LOGIN_WAY_PLATFORM_MEIZU:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_third_login_meizu);
            // Any login way not matched above, including values added to UCParentRequest later,
            // yields an empty label rather than an exception.
            default:
                return "";
        }

    }

    /**
     * Builds the same fields as logResponse; only operType differs ("request"), so a request and
     * its response can be paired by the remaining fields.
     */
    public static void logRequest(String module, String title, String from, String keyword, String errorMessage, String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "request");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.FROM, from);
        json.put(QAVConstants.KEYWORD, keyword);
        json.put(QAVConstants.ERROR_MESSAGE, errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Show event on the login page. subTitle is added only when non-empty, while from is always
     * stored, even when null.
     */
    public static void logShow(String module, String title, String from , String subTitle, String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "show");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        if (CommonUtils.isNotEmpty(subTitle)){
            json.put(QAVConstants.SUBTITLE,subTitle);
        }
        json.put(QAVConstants.FROM,from);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        sendLog(buildLogMessage(json));
    }
    /**
     * Like logResponse but with subTitle stored unconditionally; compare
     * logResponseWithOperatorDuration, which adds it only when non-empty.
     */
    public static void logResponseWithSubTitle(String module, String title, String from, String subTitle,String keyword, String errorMessage, String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "response");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.FROM, from);
        json.put(QAVConstants.SUBTITLE,subTitle);
        json.put(QAVConstants.KEYWORD, keyword);
        json.put(QAVConstants.ERROR_MESSAGE, errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Chooses the "from" value for a request according to its login way. Code and password logins
     * share one resource label, quick login asks QuickLoginHelper for its click source, and WeChat
     * or Alipay use the request's own platformLoginSource.
     */
    public static String getLoginFrom(UCParentRequest request) {
        if (null == request) return null;
        switch (request.loginWayType) {
            // Fall-through: both code and password logins report the same phone-code label.
            case UCParentRequest.LOGIN_WAY_LOGIN_BY_CODE:
            case UCParentRequest.LOGIN_WAY_LOGIN_BY_PWD:
                return QApplication.getContext().getString(R.string.atom_uc_ac_log_phone_code);
            case UCParentRequest.LOGIN_WAY_TYPE_QUICK:
                // The value comes from the QuickLoginHelper singleton's current state, so it
                // reflects whatever that helper last recorded, not a field on this request.
                return QuickLoginHelper.getInstance().getQuickClickLogFrom();
            case UCParentRequest.LOGIN_WAY_PLATFORM_WECHAT:
            case UCParentRequest.LOGIN_WAY_PLATFORM_ALIPAY:
                // Returned as stored on the request and may be null, unlike the resource-backed
                // branches.
                return request.platformLoginSource;
            // Huawei and Meizu logins, handled by getLoginWayName, get no source here and fall
            // into this empty result.
            default:
                return "";
        }
    }


    /**
     * The single exit point for every JSON builder in this class; the trigger* methods bypass it
     * and log through QTrigger instead.
     */
    private static void sendLog(String message) {
        QAVLog logHandler = QAVLog.getInstance(QApplication.getContext());
        // The first argument is always an empty string; all identifying data travels inside the
        // marker-wrapped message.
        logHandler.log("", message);
    }

    /**
     * Password-page show event. operTime is the current epoch milliseconds converted to a String
     * by concatenation, e.g. 1700000000000L becomes "1700000000000".
     */
    public static void logPasswordShow(String title){
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "loginPassword");
        json.put(QAVConstants.OPER_TYPE, "show");
        json.put(QAVConstants.TITLE, title);
        json.put(QAVConstants.MODULE,"modifyLoginPassword");
        json.put(QAVConstants.BIZTYPE,"pp");
        json.put(QAVConstants.OPERTIME,""+System.currentTimeMillis());
        sendLog(buildLogMessage(json));
    }

    /**
     * Uses operType "resp", not "response", and nests keyword inside an ext object instead of
     * storing it at the top level.
     */
    public static void logPasswordResponse(String title,String keyword){
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "loginPassword");
        json.put(QAVConstants.OPER_TYPE, "resp");
        json.put(QAVConstants.MODULE,"modifyLoginPassword");
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.BIZTYPE,"pp");
        json.put(QAVConstants.OPERTIME,""+System.currentTimeMillis());
        JSONObject extJson = new JSONObject();
        extJson.put(QAVConstants.KEYWORD,keyword);
        json.put(QAVConstants.EXT,extJson);
        sendLog(buildLogMessage(json));
    }

    /**
     * Generic show event for any page. No field here is defaulted and no module key is written, so
     * empty or null arguments go into the record as given.
     */
    public static void logPageShow(String page, String title, String keyword, String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, page);
        json.put(QAVConstants.OPER_TYPE, "show");
        json.put(QAVConstants.TITLE, title);
        json.put(QAVConstants.KEYWORD, keyword);
        json.put(QAVConstants.BUSINESS_TYPE, businessType);
        json.put(QAVConstants.ORIGIN, origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * A slip event on the given page. It writes the businessType and origin keys with null values
     * instead of leaving them out.
     */
    public static void logSlip(String page, String title) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, page);
        json.put(QAVConstants.OPER_TYPE, "slip");
        json.put(QAVConstants.TITLE, title);
        json.put(QAVConstants.BUSINESS_TYPE, null);
        json.put(QAVConstants.ORIGIN,  null);
        sendLog(buildLogMessage(json));
    }
    /**
     * Show event on the "frequentlyInfo" page. The title is always the same resource string, so
     * the only value that varies between calls is keyword.
     */
    public static void logFrequentlyShow(String keyword) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "frequentlyInfo");
        json.put(QAVConstants.OPER_TYPE, "show");
        json.put(QAVConstants.TITLE,  QApplication.getContext().getString(R.string.atom_uc_log_encrypt_model));
        json.put(QAVConstants.KEYWORD,keyword);
        json.put(QAVConstants.BUSINESS_TYPE, null);
        json.put(QAVConstants.ORIGIN, null);
        sendLog(buildLogMessage(json));
    }

    /**
     * Click counterpart of logFrequentlyShow, built the same way except for operType.
     */
    public static void logFrequentlyClick(String keyword) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "frequentlyInfo");
        json.put(QAVConstants.OPER_TYPE, "click");
        json.put(QAVConstants.TITLE,  QApplication.getContext().getString(R.string.atom_uc_log_encrypt_model));
        json.put(QAVConstants.KEYWORD,keyword);
        json.put(QAVConstants.BUSINESS_TYPE, null);
        json.put(QAVConstants.ORIGIN, null);
        sendLog(buildLogMessage(json));
    }

    /**
     * Click event for a caller-named page. Like logPageShow it applies no defaults and writes no
     * module key.
     */
    public static void logPageClick(String page,String title,String keyword,String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, page);
        json.put(QAVConstants.OPER_TYPE, "click");
        json.put(QAVConstants.TITLE, title);
        json.put(QAVConstants.KEYWORD,keyword);
        json.put(QAVConstants.BUSINESS_TYPE, businessType);
        json.put(QAVConstants.ORIGIN, origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Records a check outcome on a caller-named page, including errorMessage, with all values
     * stored as passed.
     */
    public static void logCheck(String page,String title,String keyword,String errorMessage,String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, page);
        json.put(QAVConstants.OPER_TYPE, "check");
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.KEYWORD,keyword);
        json.put(QAVConstants.ERROR_MESSAGE,errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, businessType);
        json.put(QAVConstants.ORIGIN, origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Response event for a caller-named page. It matches logCheck field for field, differing only
     * in operType.
     */
    public static void logPageResponse(String page,String title,String keyword,String errorMessage,String businessType,String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, page);
        json.put(QAVConstants.OPER_TYPE, "response");
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.KEYWORD,keyword);
        json.put(QAVConstants.ERROR_MESSAGE,errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, businessType);
        json.put(QAVConstants.ORIGIN, origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Login response with a fixed module. The literals "login.APP", "ADR" and "mobile_ucenter"
     * equal the default constants, so changing a constant does not change this method.
     */
    public static void logLoginResponse(String title, String keyword, String errorMessage, String businessType, String origin) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "response");
        json.put(QAVConstants.MODULE, "login.APP");
        json.put(QAVConstants.TITLE, TextUtils.isEmpty(title) ? defaultTitle : title);
        json.put(QAVConstants.KEYWORD, keyword);
        json.put(QAVConstants.ERROR_MESSAGE, errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? "mobile_ucenter" : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? "mobile_ucenter" : origin);
        sendLog(buildLogMessage(json));
    }

    /**
     * Convenience overloads that all funnel into postMineClick, passing null for the parts they
     * omit. Null position and ext are then dropped by the emptiness checks there.
     */
    public static void logMineClick(String module, String title) {
        postMineClick(module, title, null, null);
    }

    /**
     * uel 数据统计（点击）
     * @param module 区块名称
     * @param title  卡片标题
     * @param position 点击位置
     */
    public static void logMineClickWithPosition(String module, String title, String position) {
        postMineClick(module, title, position, null);
    }

    /**
     * ext is an arbitrary Object placed under the "ext" key; how it appears in the output depends
     * on how JsonUtils.toJsonString serializes it.
     */
    public static void logMineClickWithExt(String module, String title, Object ext) {
        postMineClick(module, title, null, ext);
    }

    /**
     * Click event on the "mine_201905" page. The timestamp is taken on the calling thread before
     * the Runnable is submitted, so operTime records when the click was reported rather than when
     * the Runnable runs.
     */
    public static void postMineClick(final String module, final String title, final String position, final Object ext) {
        final long time = System.currentTimeMillis();
        // Every value the Runnable reads is a final parameter or local captured at call time, so
        // later changes by the caller do not alter the record.
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "mine_201905");
                json.put(QAVConstants.MODULE, module);
                json.put(QAVConstants.BIZTYPE, "pp");
                // Title, position and ext are each added only when present, so the emitted JSON
                // has just the keys that carry data.
                if (CommonUtils.isNotEmpty(title)) {
                    json.put(QAVConstants.TITLE, title);
                }

                json.put(QAVConstants.OPER_TYPE, "click");
                json.put(QAVConstants.OPERTIME, "" + time);
                if (CommonUtils.isNotEmpty(position)) {
                    json.put(QAVConstants.POSITION, position);
                }
                if (ext != null) {
                    json.put(QAVConstants.EXT, ext);
                }
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * Show-side overloads mirroring the click overloads; each passes null for what it omits, and
     * postMineShow then drops those nulls.
     */
    public static void logMineShow(String module) {
        postMineShow(module, null, null, null);
    }

    public static void logMineShowWithTitle(String module, String title) {
        postMineShow(module, title, null, null);
    }

    public static void logMineShowWithPosition(String module, String title, String position) {
        postMineShow(module, title, position, null);
    }

    public static void logMineShowWithExt(String module, String title, Object extra) {
        postMineShow(module, title, null, extra);
    }

    /**
     * uel 数据统计（展现）
     * @param module 区块名称
     * @param title  卡片标题
     * @param position 点击位置
     * @param ext 扩展参数
     */
    public static void postMineShow(final String module, final String title, final String position, final Object ext) {
        // The timestamp is fixed at call time, as in postMineClick.
        final long time = System.currentTimeMillis();
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "mine_201905");
                json.put(QAVConstants.MODULE, module);
                json.put(QAVConstants.BIZTYPE, "pp");
                if (CommonUtils.isNotEmpty(title)) {
                    json.put(QAVConstants.TITLE, title);
                }

                json.put(QAVConstants.OPER_TYPE, "show");
                json.put(QAVConstants.OPERTIME, "" + time);
                if (CommonUtils.isNotEmpty(position)) {
                    json.put(QAVConstants.POSITION, position);
                }
                if (ext != null) {
                    json.put(QAVConstants.EXT, ext);
                }
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * 重复登录展示
     */
    public static void postRepeatLoginShow(final String from, final String businessType, final String origin) {
        // Repeated-login show event built inside the Runnable. No operTime is recorded, and the
        // title comes from QApplication.getApplication(), not getContext(), as the other builders
        // use.
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "userLogin201812");
                json.put(QAVConstants.OPER_TYPE, "show");
                json.put(QAVConstants.MODULE, "login.APP");
                json.put(QAVConstants.TITLE, QApplication.getApplication().getString(R.string.atom_uc_ac_log_repeat_login));
                json.put(QAVConstants.FROM, from);
                json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? "mobile_ucenter" : businessType);
                json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? "mobile_ucenter" : origin);
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * The caller's type is written directly as operType, so one method serves any operation on the
     * login page; the fallbacks are literals equal to the default constants.
     */
    public static void postLoginClick(final String type, final String title, final String from, final String businessType, final String origin) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "userLogin201812");
                json.put(QAVConstants.OPER_TYPE, type);
                json.put(QAVConstants.MODULE, "login.APP");
                json.put(QAVConstants.TITLE, TextUtils.isEmpty(title) ? "ADR" : title);
                json.put(QAVConstants.FROM, from);
                json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? "mobile_ucenter" : businessType);
                json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? "mobile_ucenter" : origin);
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * Scheme check on the "mine_201905" page. It carries only page, module, operType and title,
     * with no bizType or operTime, unlike the other mine-page records.
     */
    public static void postSchemeCheck(final String title) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "mine_201905");
                json.put(QAVConstants.MODULE, "scheme");
                json.put(QAVConstants.OPER_TYPE, "check");
                json.put(QAVConstants.TITLE, title);
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * Both verification-code entry points read the same title and from resource strings and differ
     * only in the operType they pass to postVcodeLog.
     */
    public static void logVcodeClick(String keyword, String errorMessage, String businessType, String origin) {
        postVcodeLog("click", QApplication.getContext().getString(R.string.atom_uc_api_log_vcode_title),
                QApplication.getContext().getString(R.string.atom_uc_api_log_vcode_from), keyword, errorMessage, businessType, origin);
    }

    public static void logVcodeResponse(String keyword, String errorMessage, String businessType, String origin) {
        postVcodeLog("response", QApplication.getContext().getString(R.string.atom_uc_api_log_vcode_title),
                QApplication.getContext().getString(R.string.atom_uc_api_log_vcode_from), keyword, errorMessage, businessType, origin);
    }

    /**
     * Builds the verification-code record on the "userLogin_vcode_201908" page with the usual
     * title, businessType and origin fallbacks.
     */
    private static void postVcodeLog(final String type, final String title, final String from, final String keyword, final String errorMessage, final String businessType, final String origin) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "userLogin_vcode_201908");
                json.put(QAVConstants.OPER_TYPE, type);
                json.put(QAVConstants.MODULE, "login.APP");
                json.put(QAVConstants.TITLE, TextUtils.isEmpty(title) ? "ADR" : title);
                json.put(QAVConstants.FROM, from);
                json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? "mobile_ucenter" : businessType);
                json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? "mobile_ucenter" : origin);
                // keyword and errorMessage are written only when non-empty, so a successful click
                // carries neither key instead of empty ones.
                if (!TextUtils.isEmpty(keyword)) {
                    json.put(QAVConstants.KEYWORD, keyword);
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    json.put(QAVConstants.ERROR_MESSAGE, errorMessage);
                }
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * 邀请页面邀请按钮点击
     */
    public static void logInviteClick() {
        // The timestamp is converted to a String on the calling thread, so the Runnable reports
        // when the invite button was pressed.
        final String time = "" + System.currentTimeMillis();
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.BIZTYPE, "pp");
                json.put(QAVConstants.PAGE, "credentialsInvite");
                json.put(QAVConstants.MODULE, "inviteButton");
                json.put(QAVConstants.OPER_TYPE, "click");
                json.put(QAVConstants.OPERTIME, time);

                // The literal "title" equals QAVConstants.TITLE, so the key is the same as in the
                // other builders.
                json.put("title", QApplication.getApplication().getResources().getString(R.string.atom_uc_ac_message_invitation));
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * uel 数据统计（资质认证）- 接口调用
     */
    public static void logInterfaceCall(String businessType, String keyword, String credentialsType) {
        // Both credential entry points differ only in the module passed to postCredentialsLog:
        // "interfaceCall" here, "componentCall" below.
        postCredentialsLog("interfaceCall", businessType, keyword, credentialsType);
    }

    /**
     * uel 数据统计（资质认证）- 组件调用
     */
    public static void logComponentCall(String businessType, String keyword, String credentialsType) {
        postCredentialsLog("componentCall", businessType, keyword, credentialsType);
    }

    /**
     * uel 数据统计（资质认证）
     * @param module      interfaceCall | componentCall
     */
    private static void postCredentialsLog(final String module, final String businessType, final String keyword, final String credentialsType) {
        // Captured before submission, as in the other background builders, so operTime reflects
        // the moment of the call.
        final long time = System.currentTimeMillis();
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "credentialsInvite");
                json.put(QAVConstants.MODULE, module);
                json.put(QAVConstants.BIZTYPE, "pp");
                json.put(QAVConstants.OPER_TYPE, "resp");
                json.put(QAVConstants.OPERTIME, "" + time);
                // credentialsType, businessType and keyword go into the nested ext object, not the
                // top level, so readers must look inside ext for them. keyword is omitted when
                // empty.
                JSONObject ext = new JSONObject();
                ext.put(QAVConstants.CREDENTIALSTYPE, credentialsType);
                ext.put(QAVConstants.BUSINESS_TYPE, businessType);
                if (CommonUtils.isNotEmpty(keyword)) {
                    ext.put(QAVConstants.KEYWORD, keyword);
                }
                json.put(QAVConstants.EXT, ext);
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * Response record that always stores operator, even when null, and adds subTitle only when
     * non-empty.
     */
    public static void logResponseWithOperatorDuration(String module, String title, String from, String subTitle, String keyword, String errorMessage, String businessType, String origin, String operator) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "response");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.FROM, from);
        if (CommonUtils.isNotEmpty(subTitle)){
            json.put(QAVConstants.SUBTITLE,subTitle);
        }
        json.put(QAVConstants.KEYWORD, keyword);
        json.put(QAVConstants.ERROR_MESSAGE, errorMessage);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        json.put(QAVConstants.OPERATOR,operator);
        if (CommonUtils.isNotEmpty((String) null)){
            json.put(QAVConstants.DURATION,null);
        }
        sendLog(buildLogMessage(json));
    }

    /**
     * Show event on the login page; subTitle and operator are each added only when non-empty.
     */
    public static void logShowWithOperator(String module, String title, String from , String subTitle, String businessType, String origin,String operator) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "show");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        if (CommonUtils.isNotEmpty(subTitle)){
            json.put(QAVConstants.SUBTITLE,subTitle);
        }
        json.put(QAVConstants.FROM,from);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        if (CommonUtils.isNotEmpty(operator)){
            json.put(QAVConstants.OPERATOR,operator);
        }
        sendLog(buildLogMessage(json));
    }

    /**
     * Click event like logClick, but operator is always written, even when null or empty.
     */
    public static void logClickWithOperator(String module, String title, String from, String businessType, String origin,String operator) {
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "userLogin201812");
        json.put(QAVConstants.OPER_TYPE, "click");
        json.put(QAVConstants.MODULE, TextUtils.isEmpty(module) ? defaultModule : module);
        json.put(QAVConstants.TITLE,title);
        json.put(QAVConstants.FROM, from);
        json.put(QAVConstants.BUSINESS_TYPE, TextUtils.isEmpty(businessType) ? defaultBusinessType : businessType);
        json.put(QAVConstants.ORIGIN, TextUtils.isEmpty(origin) ? defaultBusinessType : origin);
        json.put(QAVConstants.OPERATOR,operator);
        sendLog(buildLogMessage(json));
    }

    /**
     * Only quick login resolves an operator name, by asking QuickLoginHelper with the request's
     * openType. A null request gives null, and every other login way gives "".
     */
    public static String getOperatorName2(UCParentRequest request){
        if(null == request) return null;
        switch (request.loginWayType) {
            case UCParentRequest.LOGIN_WAY_TYPE_QUICK:
                return QuickLoginHelper.getInstance().getOperatorName(request.openType);
            default:
                return "";
        }
    }

    /**
     * OCR monitor record on the "credentials" page, with source nested under ext. postTransMonitor
     * builds the same shape and differs only in its module, "Trans".
     */
    public static void postOcrMonitor(final String source) {
        final long time = System.currentTimeMillis();
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "credentials");
                json.put(QAVConstants.MODULE, "credentialsOCR");
                json.put(QAVConstants.BIZTYPE, "pp");
                json.put(QAVConstants.OPER_TYPE, "monitor");
                json.put(QAVConstants.OPERTIME, "" + time);
                JSONObject ext = new JSONObject();
                ext.put(QAVConstants.SOURCE, source);
                json.put(QAVConstants.EXT, ext);
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * Same structure as postOcrMonitor; only the module value separates the two records.
     */
    public static void postTransMonitor(final String source) {
        final long time = System.currentTimeMillis();
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                JSONObject json = new JSONObject();
                json.put(QAVConstants.PAGE, "credentials");
                json.put(QAVConstants.MODULE, "Trans");
                json.put(QAVConstants.BIZTYPE, "pp");
                json.put(QAVConstants.OPER_TYPE, "monitor");
                json.put(QAVConstants.OPERTIME, "" + time);
                JSONObject ext = new JSONObject();
                ext.put(QAVConstants.SOURCE, source);
                json.put(QAVConstants.EXT, ext);
                UCQAVLogUtil.sendLog(UCQAVLogUtil.buildLogMessage(json));
            }
        });
    }

    /**
     * 六位数支付密码统计
     * module 页面标识
     * operType 具体的埋点参数
     * source 输入场景
     * origin 输入渠道
     */
    public static void logSixPwdPay(String module,String operType,String source,String origin) {
        // Six-digit pay-password record. The caller supplies operType directly, and operTime is
        // taken on the calling thread at the time of the call.
        JSONObject json = new JSONObject();
        json.put(QAVConstants.PAGE, "sixPwdForPay");
        json.put(QAVConstants.BIZTYPE, "pp");
        json.put(QAVConstants.MODULE, module);
        // A null source or origin becomes "", so both keys are always present; an empty string
        // passes through unchanged.
        json.put(QAVConstants.SOURCE, source==null ?"":source);
        json.put(QAVConstants.ORIGIN, origin==null ?"":origin);
        json.put(QAVConstants.OPER_TYPE, operType);
        json.put(QAVConstants.OPERTIME, ""+System.currentTimeMillis());
        sendLog(buildLogMessage(json));
    }


    /**
     * 全局公共参数设置
     */
    private static HashMap<String, String> buildComponentParams() {
        // A new map is built for each call, so keys the trigger methods add such as "module" or
        // "id" never leak into a later log. bizTag matches the CARD_ENTRANCE prefix used in
        // buildLogMessage.
        HashMap<String, String> params = new HashMap<>();
        params.put("prefixTag", UCQAVLogUtil.class.getSimpleName());
        params.put("bizTag", "CARD_ENTRANCE");
        params.put("appcode", "adr_llama_user_center_lib");
        params.put("bizType", "pp");
        return params;
    }

    /**
     * 基础字段
     */
    private static JSONObject buildBaseRequestJson(UCParentRequest request) {
        // The starting ext object for the quick-login builders. The request is dereferenced
        // without a null check, so callers must pass a non-null request, and the result always
        // carries non-empty origin and businessType.
        JSONObject extJson = new JSONObject();
        extJson.put("origin", TextUtils.isEmpty(request.origin) ? defaultBusinessType : request.origin);
        extJson.put("businessType", TextUtils.isEmpty(request.source) ? defaultBusinessType : request.source);
        return extJson;
    }

    /**
     * 一键登录获取网络的数据
     *
     * @param request  上行请求
     * @param operator 运营商
     * @param netType  网络类型
     */
    public static JSONObject buildNetTypeLog(UCParentRequest request, String operator, String netType) {
        // Ext for a failed network-type lookup. keyword is always the "unsuccess" resource, and
        // operator and netType are stored as the caller passes them.
        JSONObject extJson = buildBaseRequestJson(request);
        extJson.put("subTitle", QApplication.getContext().getString(R.string.atom_uc_ac_log_get_net_type));
        extJson.put(QAVConstants.FROM, QuickLoginHelper.getInstance().getQuickClickLogFrom());
        extJson.put(QAVConstants.KEYWORD, QApplication.getContext().getString(R.string.atom_uc_ac_log_unsuccess));
        extJson.put(QAVConstants.NET_TYPE, netType);
        extJson.put(QAVConstants.OPERATOR, operator);
        return extJson;
    }

    /**
     * 一键登录预取号接口调用失败
     */
    public static JSONObject buildPreGetPhoneFailLog(UCParentRequest request, String resultCode, String desc) {
        // Ext for a failed pre-fetch of the phone number. Unlike buildNetTypeLog, operator is
        // resolved from QuickLoginHelper using request.openType, and the caller's resultCode and
        // desc are added.
        JSONObject extJson = buildBaseRequestJson(request);
        extJson.put("subTitle", QApplication.getContext().getString(R.string.atom_uc_ac_log_pre_get_phone));
        extJson.put(QAVConstants.FROM, QuickLoginHelper.getInstance().getQuickClickLogFrom());
        extJson.put(QAVConstants.KEYWORD, QApplication.getContext().getString(R.string.atom_uc_ac_log_unsuccess));
        extJson.put(QAVConstants.OPERATOR, QuickLoginHelper.getInstance().getOperatorName(request.openType));
        extJson.put(QAVConstants.RESULT_CODE, resultCode);
        extJson.put(QAVConstants.DESC, desc);
        return extJson;
    }

    /**
     * 一键登录预取号接口调用成功
     */
    public static JSONObject buildPreGetPhoneSuccessLog(UCParentRequest request, String duration) {
        // Ext for a successful pre-fetch. It matches the failure variant except for the success
        // keyword and a duration string in place of resultCode and desc.
        JSONObject extJson = buildBaseRequestJson(request);
        extJson.put("subTitle", QApplication.getContext().getString(R.string.atom_uc_ac_log_pre_get_phone));
        extJson.put(QAVConstants.FROM, QuickLoginHelper.getInstance().getQuickClickLogFrom());
        extJson.put(QAVConstants.KEYWORD, QApplication.getContext().getString(R.string.atom_uc_ac_log_success));
        extJson.put(QAVConstants.OPERATOR, QuickLoginHelper.getInstance().getOperatorName(request.openType));
        extJson.put(QAVConstants.DURATION, duration);
        return extJson;
    }

    /**
     * 获取token结果数据
     */
    public static JSONObject buildGetTokenLog(UCParentRequest request, boolean success, String resultCode, String desc) {
        // One builder serves both outcomes of getting the token: the boolean picks the success or
        // unsuccess resource for keyword, while resultCode and desc are stored either way.
        JSONObject extJson = buildBaseRequestJson(request);
        extJson.put("subTitle", QApplication.getContext().getString(R.string.atom_uc_ac_log_get_token));
        extJson.put(QAVConstants.FROM, QuickLoginHelper.getInstance().getQuickClickLogFrom());
        extJson.put(QAVConstants.KEYWORD, QApplication.getContext().getString(success ? R.string.atom_uc_ac_log_success : R.string.atom_uc_ac_log_unsuccess));
        extJson.put(QAVConstants.OPERATOR, QuickLoginHelper.getInstance().getOperatorName(request.openType));
        extJson.put(QAVConstants.RESULT_CODE, resultCode);
        extJson.put(QAVConstants.DESC, desc);
        return extJson;
    }

    /**
     * 一键登录监控（monitor）
     *
     * @param request 上行
     * @param id      id
     * @param ext     扩展参数
     */
    public static void triggerMonitorLog(UCParentRequest request, String id, JSONObject ext) {
        // Sends a monitor-type quick-login record through QTrigger instead of QAVLog. Both request
        // and ext must be non-null, since request.plugin is read and ext.toJSONString() is called
        // without checks.
        HashMap<String, String> params = buildComponentParams();
        params.put("module", TextUtils.isEmpty(request.plugin) ? defaultModule : request.plugin);
        params.put("page", "userLogin201812");
        params.put("operType", "monitor");
        params.put("id", id);
        params.put("title", QApplication.getContext().getString(R.string.atom_uc_ac_log_quick_login));
        // QTrigger takes a flat String map, so the nested ext object is serialized to a JSON
        // string under one key.
        params.put("ext", ext.toJSONString());
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLog(params);
    }

    /**
     * 一键登录监控
     * qtrack(resp)
     *
     * @param request 上行
     * @param id      id
     * @param ext     扩展参数
     */
    public static void triggerResponseLog(UCParentRequest request, String id, JSONObject ext) {
        // Identical to triggerMonitorLog except that operType is "resp", so the same ext object
        // can be reported as either a monitor or a response record.
        HashMap<String, String> params = buildComponentParams();
        params.put("module", TextUtils.isEmpty(request.plugin) ? defaultModule : request.plugin);
        params.put("page", "userLogin201812");
        params.put("operType", "resp");
        params.put("id", id);
        params.put("title", QApplication.getContext().getString(R.string.atom_uc_ac_log_quick_login));
        params.put("ext", ext.toJSONString());
        QTrigger.newComponentTrigger(QApplication.getContext()).componentLog(params);
    }



    /**
     * The key names shared by all JSON builders. Interface fields are implicitly public static
     * final, so these are compile-time constants, and the private modifier keeps them inside this
     * class.
     */
    private interface QAVConstants{
        String PAGE = "page";
        String OPER_TYPE = "operType";
        String MODULE = "module";
        String TITLE = "title";
        String FROM = "from";
        String ERROR_MESSAGE = "errorMessage";
        String BUSINESS_TYPE = "businessType";
        String ORIGIN = "origin";
        String KEYWORD = "keyword";
        String SOURCE = "source";
        String RESULT_CODE = "resultCode";
        String DESC = "desc";
        String OPERATOR = "operator";
        String NET_TYPE = "netType";
        String SUBTITLE = "subTitle";
        String DURATION = "duration";
        String BIZTYPE = "bizType";
        String CREDENTIALSTYPE = "credentialsType";
        String EXT="ext";
        String OPERTIME="operTime";
        String POSITION="position";
        String  HYBRIDID = "hybridId";

    }
}
