package com.lantalio.react.devsupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.lantalio.react.devsupport.log.LocalLogSettings;
import com.lantalio.react.env.QGlobalEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * The React Native developer settings, kept in the app's preferences: whether the float ball of
 * the developer tools shows, the bundle sources chosen per hybrid id, and the developer log
 * settings.
 */
public class ReactSharedPreferenceUtil {

    private static final String SP_NAME = "qrn_dev_settings";
    private static final String KEY_FLOAT_VIEW_SHOW = "key_float_view_show";
    private static final String KEY_HYBRID_ID_LIST = "key_js_bundle_load_way_data";
    private static final String KEY_LOG_SETTINGS = "key_local_log_settings";

    private static SharedPreferences preferences() {
        return QGlobalEnv.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The float ball shows until a developer hides it. */
    public static boolean isFloatViewShow() {
        return preferences().getBoolean(KEY_FLOAT_VIEW_SHOW, true);
    }

    public static void putPreferences(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static List<HybridIdConfigure> getHybridIdList() {
        String json = preferences().getString(KEY_HYBRID_ID_LIST, null);
        List<HybridIdConfigure> list = json == null ? null : JSON.parseArray(json, HybridIdConfigure.class);
        return list == null ? new ArrayList<HybridIdConfigure>() : list;
    }

    public static void saveHybridIdList(List<HybridIdConfigure> list) {
        putPreferences(KEY_HYBRID_ID_LIST, JSON.toJSONString(list));
    }

    /** The kept log settings, or the defaults while none are kept. */
    public static LocalLogSettings getLogSettingModule() {
        String json = preferences().getString(KEY_LOG_SETTINGS, null);
        LocalLogSettings settings = json == null ? null : JSON.parseObject(json, LocalLogSettings.class);
        return settings == null ? new LocalLogSettings() : settings;
    }

    public static void saveLocalLogSettings(LocalLogSettings settings) {
        putPreferences(KEY_LOG_SETTINGS, JSON.toJSONString(settings));
    }
}
