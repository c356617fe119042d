/*
 * Process-wide registry, reached through the single INSTANCE, that maps a business key to its
 * logger so callers can look one up.
 */
package com.lantalio.atom.train.common.log;

import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 这个实例持有 {@link #taLogMap},用来分发接收的各种通知
 * 
 */
public class TABizManager {

    private static final TABizManager INSTANCE = new TABizManager();

    private HashMap<String, IUserLog> taLogMap = new HashMap<>();

    private TABizManager() {
    }

    public static TABizManager get() {
        return INSTANCE;
    }

    /**
     * Registering a key that is already in use destroys the previous logger before replacing it.
     * For a new key the lookup returns null, so the "must invoke registerLog" warning is also
     * printed on first registration.
     */
    public void registerLog(String logKey, IUserLog taLog) {
        IUserLog log = getLogInstance(logKey);
        if (log != null) {
            log.destory();
        }
        taLogMap.put(logKey, taLog);
    }

    public void unRegisterLog(String key) {
        taLogMap.remove(key);
    }

    public IUserLog getLogInstance(String logKey) {
        IUserLog log = taLogMap.get(logKey);
        if (log == null) {
            QLog.w(" you must invoke registerLog instance !!!");
        }
        return log;
    }

    /**
     * Returns the map's live entry view, so later register and unregister calls show through it.
     */
    public Set<Map.Entry<String, IUserLog>> getAllLog() {
        return taLogMap.entrySet();
    }

}
