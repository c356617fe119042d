/*
 * Fans app-level lifecycle events out to every registered user-log sink through one shared
 * singleton. init hooks a ForegroundCallbacks into the Application, which calls back onBackground
 * or onExit here. Each callback then sends a fixed notification name to each IUserLog in the map.
 * Logs are keyed by id, so registering an existing id replaces the earlier log.
 */
package com.lantalio.atom.train.common.log.util;

import android.app.Application;

import com.lantalio.atom.train.common.log.IUserLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppStateNotice implements ForegroundCallbacks.OnAppStateChangedListener {

    private ForegroundCallbacks foregroundCallbacks;
    //用户行为日志相关
    private HashMap<String , IUserLog> taLogMap;

    private static final AppStateNotice INSTANCE = new AppStateNotice();

    private AppStateNotice(){
        taLogMap = new HashMap<>();
    }

    public static AppStateNotice get() {
        return INSTANCE;
    }

    public void init(Application application){
        // The null check makes repeated init calls register the lifecycle callbacks only once; the
        // Application passed to later calls is ignored.
        if (foregroundCallbacks == null){
            foregroundCallbacks = new ForegroundCallbacks(this);
            application.registerActivityLifecycleCallbacks(foregroundCallbacks);
        }
    }

    public void registerLog(String id,IUserLog log){
        taLogMap.put(id,log);
    }

    public void unRegisterLog(String id){
        taLogMap.remove(id);
    }

    @Override
    public void onBackground() {
        Set<Map.Entry<String, IUserLog>> set = taLogMap.entrySet();
        for (Map.Entry<String, IUserLog> entry :
                set) {
            entry.getValue().noticeEvent("kTAAppBackgourndNotification");
        }
    }

    @Override
    public void onExit() {
        Set<Map.Entry<String, IUserLog>> set = taLogMap.entrySet();
        for (Map.Entry<String, IUserLog> entry :
                set) {
            entry.getValue().noticeEvent("kTAAppExitNotification");
        }
    }
}
