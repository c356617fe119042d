/*
 * Answers train.getServerTime with the time from DateTimeUtils.getCurrentDateTime, formatted by a
 * pattern the page may choose, as {"serverTime": text}.
 */
package com.lantalio.atom.train.hyplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * HyPlugin:train.getServerTime
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GetServerTimePlugin extends BaseHyPlugin {

    // Pattern used when the page sends none or an empty one.
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Window.ajaxMainRequest("train.getServerTime", {
     * dateFormat: <dateFormat>
     * }, function(result) {})
     */
    @Override
    @PluginAnnotation(name = "train.getServerTime")
    public void receiveJsMsg(JSResponse jsToNativeMsg, String methodName) {
        super.receiveJsMsg(jsToNativeMsg, methodName);
        ContextParam param = jsToNativeMsg.getContextParam();
        if (param == null || param.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
            // Unlike some sibling plugins, it still replies here, with null, so the callback runs.
            jsToNativeMsg.success(null);
            return;
        }
        String dateFormat = param.data.getString("dateFormat");
        if (TextUtils.isEmpty(dateFormat)) {
            dateFormat = DEFAULT_DATE_FORMAT;
        }
        Calendar calendar = DateTimeUtils.getCurrentDateTime();
        // With the default pattern the text is a four-digit year, month and day, then 24-hour
        // hours, minutes and seconds.
        String date = DateTimeUtils.printCalendarByPattern(calendar, dateFormat);
        Map<String, String> field = new HashMap<>();
        field.put("serverTime", date);
        // The map is serialised and parsed back so success receives a fastjson JSONObject.
        jsToNativeMsg.success(JSON.parseObject(JSON.toJSONString(field)));
    }
}
