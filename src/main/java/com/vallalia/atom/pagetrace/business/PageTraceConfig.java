/*
 * Static configuration holder: init stores the application context and a params provider, which
 * the other static getters read for the debug flag, the upload address and the initialized check.
 */
package com.vallalia.atom.pagetrace.business;

import android.content.Context;
import android.text.TextUtils;

import com.vallalia.atom.pagetrace.api.DefaultCommParams;
import com.vallalia.atom.pagetrace.api.IPageTraceParams;

public final class PageTraceConfig {

    private static Context context;
    /** 通用参数数据提供者 */
    private static IPageTraceParams params;


    private static volatile PageTraceConfig instance;

    public static void init(Context context, IPageTraceParams params) {

        if (instance == null) {
            synchronized (PageTraceConfig.class) {
                if (instance == null) {
                    instance = new PageTraceConfig();
                }
            }
        }

        if (context == null) {
            throw new RuntimeException("PageTraceLog error. context cont be null");
        }

        Context ctx = context.getApplicationContext();
        // application#attatchBaseContext, context都是空的
        if (ctx == null) {
            throw new RuntimeException("Don't call initialization methods in method Application#attachBaseContext()");
        }

        IPageTraceParams cParams = params;

        //如果未实现通用参数接口，则使用默认通用参数
        if (params == null) {
            // Here params and context are the method arguments, which shadow the static fields;
            // the default provider receives the caller's context, not the application context.
            cParams = new DefaultCommParams(context);
        }

        PageTraceConfig.context = ctx;
        PageTraceConfig.params = cParams;
    }

    private PageTraceConfig() {

    }

    public static boolean isDebug2() {
        return getParams().isDebug();
    }

    /**
     * Falls back to a DefaultCommParams built with a null context when init has not run; this sets
     * params, but isInitialized stays false until a context is stored.
     */
    public static IPageTraceParams getParams() {
        if (params == null) {
            params = new DefaultCommParams(null);
        }
        return params;
    }

    /**
     * Uses the provider's service URL when it is non-empty, otherwise a built-in test address in
     * debug mode and a production address in other cases.
     */
    public static String getServiceUrl2() {
        if (TextUtils.isEmpty(getParams().getServiceUrl())) {
            if (isDebug2()) {
                return "https://trace-test.example/pt/pageTraceBatch.do";
            } else {
                return "https://trace.example/pt/pageTraceBatch.do";
            }
        } else {
            return getParams().getServiceUrl();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return (context != null) && (params != null);
    }

    public static boolean isAppInBackground() {
        return AppWatcher.isBackground();
    }

}
