/*
 * Thin static wrapper around PageTraceLog for page-trace logging, plus access to the current top
 * page held by PayPageWatcher.
 */
package com.lantalio.pay.inner.utils;

import android.content.Context;

import com.lantalio.pay.inner.utils.pagetrace.PayPageWatcher;
import com.lantalio.tools.log.QLog;
import com.vallalia.atom.pagetrace.api.IPageTraceParams;
import com.vallalia.atom.pagetrace.api.PageTraceLog;
import com.vallalia.atom.pagetrace.business.LogData;

public class PageTraceUtils {

    private static PayPageWatcher watcher;

    public static void init(Context context, IPageTraceParams params){
        PageTraceLog.init(context, params);
        // PageTraceLog.init runs on every call, but the watcher is created only once.
        if(watcher==null) {
            watcher = new PayPageWatcher();
        }
    }

    /**
     * This overload swallows exceptions into QLog, while the four-argument overload below lets
     * them propagate to its caller.
     */
    public static void log(LogData data){
        try {
            PageTraceLog.log(data);
        } catch (Exception e){
            QLog.e(e);
        }
    }
    public static void log(String group, String key, String text, String uri){
        PageTraceLog.log(group, key, text, uri);
    }
    public static String getCurrentTopPage(){
        // Reads a static value of PayPageWatcher, not anything from the watcher field.
        return PayPageWatcher.getCurrentTopPage();
    }


}
