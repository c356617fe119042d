/*
 * Holds one process-wide map of remote configuration string pairs and reads typed values from it.
 * updateConfig asks Protocol for the configs and swaps the whole map in only when the reply
 * reports success and carries a non-null map. Failures and empty replies leave the previous map in
 * place. Each getter returns the caller's default until a map has arrived or when the key is
 * absent, and otherwise parses the stored string on every call.
 */
package com.lantalio.imsdk.utils;

import android.text.TextUtils;

import com.lantalio.imsdk.core.jsonbean.RemotConfigResponce;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppRemoteConfigUtils {

    private final static String TAG = AppRemoteConfigUtils.class.getSimpleName();

    /**
     * IM Push 开关
     */
    public static final String KEY_IM_PUSH = "adr_im_push";

    /**
     * 业务线开关
     */
    public static final String KEY_SUBLINE = "subline";

    /**
     * IM 开启 PushAdrpackage 枚举开关
     */
    public static final String KEY_ENABLE_ENUM_IM_PUSH_ADRPACKAGE = "enable_enum_im_push_adrpackage";

    /**
     * 度假
     */
    public static final String SUBKEY_BU_DUJIA = "dujia";

    private static AppRemoteConfigUtils instance;
    private static final Object mLock = new Object();

    /**
     * Replaced as a whole by updateConfig and read by every getter; it is null until the first
     * successful fetch.
     */
    Map<String, String> configParis;

    private AppRemoteConfigUtils() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static AppRemoteConfigUtils getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new AppRemoteConfigUtils();
                }
            }
        }
        return instance;
    }

    public void updateConfig() {
        Protocol.getRemoteConfigs(new ProtocolCallback.UnitCallback<RemotConfigResponce>() {
            @Override
            protected void onCompleted(RemotConfigResponce responce) {
                // Each guard returns early, so a partial or failed reply never clears values that
                // were already loaded.
                if (responce == null) {
                    return;
                }
                if (!responce.ret) {
                    return;
                }
                if (responce.data == null) {
                    return;
                }
                if (responce.data.data == null) {
                    return;
                }

                LogUtil.i(TAG, "更新 remote config success " + responce.data.version);
                configParis = responce.data.data;
            }

            @Override
            protected void onFailure() {
            }
        });
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (configParis != null && configParis.containsKey(key)) {
            // Boolean.valueOf yields true only for "true" in any letter case; "1" or "yes" give
            // false, not the default.
            return Boolean.valueOf(configParis.get(key));
        }
        return defaultValue;
    }

    public List<String> getStringList(String key, List<String> defaultValue) {
        if (configParis != null && configParis.containsKey(key)) {
            // Splits on commas without trimming, so "a, b" gives "a" and " b"; the returned list
            // is fixed-size.
            return Arrays.asList(configParis.get(key).split(","));
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        if (configParis != null && configParis.containsKey(key)) {
            // A stored value that is not a decimal integer throws NumberFormatException instead of
            // falling back to the default.
            return Integer.valueOf(configParis.get(key));
        }
        return defaultValue;
    }

    /**
     * 单层 map
     * key1:{key2:'',key3:''}
     */
    public List<String> getSubStringList(String key, String subKey, List<String> defaultValue) {
        if (configParis == null) {
            return defaultValue;
        }

        if (!configParis.containsKey(key)) {
            return defaultValue;
        }

        String json = configParis.get(key);
        if (TextUtils.isEmpty(json)) {
            return defaultValue;
        }

        // The stored value is parsed as a JSON object, and the default is returned when that
        // yields no map.
        Map map = JsonUtils.getGson().json2Map(json);
        if (map == null) {
            return defaultValue;
        }

        if (map.containsKey(subKey)) {
            // For a stored value {"dujia":"x,y"} and subKey "dujia", this returns ["x", "y"].
            return Arrays.asList(map.get(subKey).toString().split(","));
        }

        return defaultValue;
    }
}
