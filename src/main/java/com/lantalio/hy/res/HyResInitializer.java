package com.lantalio.hy.res;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.res.model.CommonParam;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.utils.FirstPageLoadUtil;

import java.net.URLEncoder;

/**
 * Sets up the hybrid package system: the app context, the device facts that requests carry, and
 * the package server's addresses.
 */
public class HyResInitializer {
    private static final String SERVER = "https://qp.example";

    private static Context context;
    private static boolean debug;
    private static CommonParam cParam = new CommonParam();
    private static String modules = "{}";
    private static HyResInitializer instance;

    public static synchronized HyResInitializer getInstance(Context context) {
        setContext(context);
        if (instance == null) {
            instance = new HyResInitializer();
        }
        return instance;
    }

    public static void setContext(Context context) {
        if (context != null) {
            HyResInitializer.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setDebug(boolean debug) {
        HyResInitializer.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setCParam(CommonParam cParam) {
        if (cParam != null) {
            HyResInitializer.cParam = cParam;
        }
    }

    /**
     * The app's modules and their versions, a JSON object, sent along so the server offers
     * packages that fit them.
     */
    public static void setModules(String modules) {
        HyResInitializer.modules = modules;
    }

    public static String getModules() {
        return modules;
    }

    public static String getCParamEncodeStr() {
        try {
            return URLEncoder.encode(JSON.toJSONString(cParam), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Test builds take the packages that are still in beta on the server.
     */
    public static boolean isBetaQPServerMode() {
        return debug;
    }

    public static String getServerQPStateUrl() {
        return SERVER + "/hy/qpstate";
    }

    public static String getServerUpdateUrl() {
        return SERVER + "/hy/update";
    }

    public static String getServerRelationUrl() {
        return SERVER + "/hy/relation";
    }

    /**
     * Where a beta build of a package is fetched for debugging.
     */
    public static String getServerBetaUrl() {
        return SERVER + "/hy/beta";
    }

    /**
     * Fetches the newest version of one package in the background.
     */
    public void sendSingleUpdateRequest(HybridInfo hybridInfo) {
        if (hybridInfo != null) {
            FirstPageLoadUtil.getInstance().update(hybridInfo.hybridId, null);
        }
    }
}
