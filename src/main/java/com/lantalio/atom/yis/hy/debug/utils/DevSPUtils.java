/*
 * Persists the debug hybrid list and the debug environment as fastjson JSON text in the app's
 * preferences, under the two keys below. Reads default to an empty JSON array or object. When the
 * stored text fails to parse, the key is removed and an empty list or a new DebugEnvInfo is
 * returned, so the same bad data does not fail again.
 */
package com.lantalio.atom.yis.hy.debug.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lantalio.atom.yis.hy.debug.bean.DebugEnvInfo;
import com.lantalio.atom.yis.hy.debug.bean.DebugHybridInfo;
import com.lantalio.atom.yis.hy.util.YisSharedPreferenceUtil;
import com.lantalio.atom.yis.lib.util.Common;

import java.util.ArrayList;
import java.util.List;

public class DevSPUtils {

    public static final String KEY_DEBUG_HYBRID_DATA = "key_debug_hybrid_info_data";
    public static final String KEY_DEBUG_ENV_DATA = "key_debug_env_info_data";

    /**
     * 获取存进去的集合
     */
    public static List<DebugHybridInfo> getDebugHybridInfoList() {
        Context context = Common.getContext();
        // The "[]" default parses to an empty list on first run, and DevController then creates a
        // default entry.
        String json = YisSharedPreferenceUtil.getPreferences(context, KEY_DEBUG_HYBRID_DATA, "[]");
        try {
            return JSONArray.parseArray(json, DebugHybridInfo.class);
        } catch (Exception e) {
            YisSharedPreferenceUtil.removePreferences(context, KEY_DEBUG_HYBRID_DATA);
            return new ArrayList<>();
        }
    }

    /**
     * 存集合  将集合转为json存进去
     */
    public static void putDebugHybridInfoList(List<DebugHybridInfo> debugHybridInfoList) {
        // Overwrites the whole stored list. The order is kept, and DevController treats the last
        // element as the current selection.
        YisSharedPreferenceUtil.putPreferences(
                Common.getContext(), KEY_DEBUG_HYBRID_DATA, JSONArray.toJSON(debugHybridInfoList).toString());
    }

    /**
     * 获取存进去的调试环境信息
     */
    public static DebugEnvInfo getDebugEnvInfo() {
        Context context = Common.getContext();
        String json = YisSharedPreferenceUtil.getPreferences(context, KEY_DEBUG_ENV_DATA, "{}");
        try {
            // parseObject is the static method inherited from JSON, so it behaves like
            // JSON.parseObject; "{}" gives an object with default fields.
            return JSONArray.parseObject(json, DebugEnvInfo.class);
        } catch (Exception e) {
            YisSharedPreferenceUtil.removePreferences(context, KEY_DEBUG_ENV_DATA);
            return new DebugEnvInfo();
        }
    }

    /**
     * 存调试环境信息  将其转为json存进去
     */
    public static void putDebugEnvInfo(DebugEnvInfo debugEnvInfo) {
        YisSharedPreferenceUtil.putPreferences(
                Common.getContext(), KEY_DEBUG_ENV_DATA, JSON.toJSON(debugEnvInfo).toString());
    }

    /**
     * Opens any named preferences file on the app context; it is independent of the two keys
     * above.
     */
    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return Common.getContext().getSharedPreferences(name, mode);
    }

}
