/*
 * Resolves payment endpoints and a CFP environment code, choosing between fixed release values and
 * developer overrides kept in preferences through DataUtils. GlobalEnv decides release status, and
 * in release builds the contract address and getCfpEnv ignore stored overrides. The setters write
 * the same preference keys the getters read, so a new value applies on the next get. With no
 * stored contract address, the address comes from a debug-settings class read by reflection, or
 * else from the beta constant.
 */
package com.lantalio.pay.inner.constants;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.pay.inner.utils.DataUtils;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Method;

public class ConfigConstants {

    private static final String CONTRACT_AUTH_URL_KEY = "contractAuthUrlKey";
    private static final String CONTRACT_AUTH_URL_RELEASE = "https://pay.example/wlcashier/authpay";
    private static final String CONTRACT_AUTH_URL_BETA = "https://pay-beta.example";

    private static final String CFP_ENV_KEY = "cfpEnvKey";
    private static final String CFP_ENV_RELEASE = "00";
    private static final String CFP_ENV_DEBUG = "01";

    /**
     * Comes straight from GlobalEnv; no stored override applies here.
     */
    public static String getPayUrl() {
        return GlobalEnv.getInstance().getPayUrl();
    }

    /**
     * 获取签约地址
     *
     * @return release环境返回线上地址，否则返回调试设置中的地址
     */
    public static String getContractAuthUrl() {
        String contractAuthUrl;
        // Release builds always use the fixed address. Other builds use the stored address if one is
        // set, else the debug-setting address plus the path.
        if (GlobalEnv.getInstance().isRelease()) {
            contractAuthUrl = CONTRACT_AUTH_URL_RELEASE;
        } else {
            contractAuthUrl = DataUtils.getPreferences(CONTRACT_AUTH_URL_KEY, "");
            if (TextUtils.isEmpty(contractAuthUrl)) {
                // Only the reflected or beta base gets the path appended, so a stored override
                // must already hold the full address.
                contractAuthUrl = getBetaContactAuthUrl() + "/wlcashier/authpay";
            }
        }
        QLog.e("ConfigConstants", "getContractAuthUrl()==" + contractAuthUrl);
        return contractAuthUrl;
    }

    /**
     * The settings class is looked up by name at runtime, so any failure (class or method absent,
     * invocation error) is logged and the beta constant is returned instead.
     */
    private static String getBetaContactAuthUrl() {
        String betaContactAuthUrl = CONTRACT_AUTH_URL_BETA;
        try {
            Class<?> clazz = Class.forName("com.lantalio.atom.debugsetting.server.ServerSetting");
            Method getSetting = clazz.getMethod("getSetting");
            Method getPayUrl = clazz.getMethod("getAuthPayUrl");
            // A null receiver means getSetting is invoked as a static method.
            Object ins = getSetting.invoke(null);
            betaContactAuthUrl = (String) getPayUrl.invoke(ins);
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
            e.printStackTrace();
        }
        return betaContactAuthUrl;
    }

    //==========================契约签约地址 start===========================
    public static void setContractAuthUrl(String contractAuthUrl) {
        // Null or empty input clears the override, so later gets fall back to the debug-settings
        // address.
        if (!TextUtils.isEmpty(contractAuthUrl)) {
            DataUtils.putPreferences(CONTRACT_AUTH_URL_KEY, contractAuthUrl);
        } else {
            DataUtils.removePreferences(CONTRACT_AUTH_URL_KEY);
        }
    }

    //==========================契约签约地址 end============================

    //==========================CFP环境设置 start===========================
    public static boolean isCfpRelease() {
        // A missing key defaults to the release code, so this stays true until setCfpEnv(false) is
        // called.
        String env = DataUtils.getPreferences(CFP_ENV_KEY, CFP_ENV_RELEASE);
        return env.equals(CFP_ENV_RELEASE);
    }

    public static void setCfpEnv(boolean toRelease) {
        if (toRelease) {
            DataUtils.putPreferences(CFP_ENV_KEY, CFP_ENV_RELEASE);
        } else {
            DataUtils.putPreferences(CFP_ENV_KEY, CFP_ENV_DEBUG);
        }
    }

    /**
     * Unlike isCfpRelease, this returns the release code in release builds whatever is stored.
     */
    public static String getCfpEnv() {
        if (GlobalEnv.getInstance().isRelease()) {
            return CFP_ENV_RELEASE;
        } else {
            return DataUtils.getPreferences(CFP_ENV_KEY, CFP_ENV_RELEASE);
        }
    }
    //==========================CFP环境设置 end=============================
}
