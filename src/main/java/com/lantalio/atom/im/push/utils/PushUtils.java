/*
 * Static helpers for push handling that turn failures into fixed results instead of exceptions.
 * The JSON getters return null, -1 or false, which is the same result as for a missing key. The
 * rest covers emptiness checks, main-thread dispatch, int parsing and a permission check.
 */
package com.lantalio.atom.im.push.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.tools.log.QLog;

public class PushUtils {
    /**
     * Returns null for a missing key, a null object or any thrown error.
     */
    public static String getJsonString(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (Throwable e) {
        }
        return null;
    }

    public static int getJsonInt(JSONObject jsonObject, String key) {
        return getJsonInt(jsonObject, key, -1);
    }

    public static long getJsonlong(JSONObject jsonObject, String key) {
        return getJsonlong(jsonObject, key, -1);
    }

    /**
     * fastjson's getLong returns a boxed Long. A missing key gives null, whose unboxing throws and
     * is caught, so the default comes back. getJsonInt and getJsonBoolean reach their defaults the
     * same way.
     */
    public static long getJsonlong(JSONObject jsonObject, String key, long defaultValue) {
        try {
            return jsonObject.getLong(key);
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    public static int getJsonInt(JSONObject jsonObject, String key, int defaultValue) {
        try {
            return jsonObject.getInteger(key);
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    /**
     * Returns null when parsing throws, so callers must check the result before they use it.
     */
    public static JSONObject getJsonObject(String jsonString) {
        try {
            return JSONObject.parseObject(jsonString);
        } catch (Throwable e) {
        }
        return null;
    }

    public static boolean getJsonBoolean(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getBoolean(key);
        } catch (Throwable e) {
        }
        return false;
    }

    public static String getStringByIntent(Intent intent, String key) {
        try {
            return intent.getStringExtra(key);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Whitespace-only strings count as empty: for example, "  " trims to "" and the method returns
     * true.
     */
    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        if (str.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(byte[] bt) {
        if (bt == null) {
            return true;
        }
        // The bytes are decoded with the platform default charset before trimming, so a buffer
        // that holds only whitespace bytes counts as empty.
        if (new String(bt).trim().equals("")) {
            return true;
        }
        return false;
    }

    public static void runOnUiThread(final Runnable runnable) {
        // On the main thread the runnable finishes before this method returns. On any other thread
        // it is posted and runs later, so callers must not assume it has already run.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * -1 signals a parse failure, so an input of "-1" cannot be told apart from a failure. The
     * error is logged.
     */
    public static int castInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Throwable e) {
            QLog.e(e);
        }
        return -1;
    }

    /**
     * 判断是否有某权限
     *
     * @param permission 权限名
     * @return 本应用已获授该权限时返回 true
     */
    public static boolean hasPermission(Context context, final String permission) {
        // Any exception, such as a failed package-manager call, is caught below and reported as
        // not granted.
        try {
            PackageManager packageManager = context.getPackageManager();

            // 检查本应用是否已获授该权限
            int result = packageManager.checkPermission(permission, context.getPackageName());
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }
}
