package com.lantalio.atom.uc.utils.log;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.json.JsonUtils;

/**
 * Builds the login log lines of the scheme pages, in the marker format of LoginCardUtils: the
 * JSON between CARD_ENTRANCE_START#### and ####CARD_ENTRANCE_END, with the same defaults for an
 * empty module, source or origin.
 */
public final class LogMessageBuilder {

    /** A login page was opened by a link. */
    public static String build(String module, String source, String origin, String callWay) {
        JSONObject obj = base(module, "show", source, origin);
        obj.put("callWay", callWay);
        return wrap(obj);
    }

    /** A request of a login page was sent or answered. */
    public static String build(String module, String title, String subTitle, String source, String origin) {
        JSONObject obj = base(module, "click", source, origin);
        obj.put("title", title);
        obj.put("subTitle", subTitle);
        return wrap(obj);
    }

    public static String buildLoginMessage(String module, String source, String origin, String callWay) {
        JSONObject obj = base(module, "login", source, origin);
        obj.put("callWay", callWay);
        return wrap(obj);
    }

    public static String buildThirdLoginMessage(String module, String title, String source, String origin) {
        JSONObject obj = base(module, "click", source, origin);
        obj.put("title", title);
        return wrap(obj);
    }

    public static String buildErrorMessage(String module, String title, String errorMessage, String source, String origin) {
        JSONObject obj = base(module, "click", source, origin);
        obj.put("title", title);
        obj.put("errorMessage", errorMessage);
        return wrap(obj);
    }

    private static JSONObject base(String module, String operType, String source, String origin) {
        JSONObject obj = new JSONObject();
        obj.put("page", "userLogin");
        obj.put("operType", operType);
        obj.put("module", TextUtils.isEmpty(module) ? "login.APP" : module);
        obj.put("businessType", TextUtils.isEmpty(source) ? "mobile_ucenter" : source);
        obj.put("origin", TextUtils.isEmpty(origin) ? "mobile_ucenter" : origin);
        return obj;
    }

    private static String wrap(JSONObject obj) {
        return "CARD_ENTRANCE_START####" + JsonUtils.toJsonString(obj) + "####CARD_ENTRANCE_END";
    }
}
