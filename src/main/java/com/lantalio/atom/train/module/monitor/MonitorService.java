/*
 * Keeps one Monitor per type for the whole process. Each is created lazily through Factory and
 * cached in a static map, so every caller asking for a type shares the same state. The singleton
 * uses double-checked locking. destroyInstance drops the cached entry, so the next getMonitor
 * builds a fresh monitor.
 */
package com.lantalio.atom.train.module.monitor;

import java.util.HashMap;
import java.util.Map;

public class MonitorService {
    private static MonitorService service;
    public static final String INNER_CAT = "innerCat";

    //已经创建的Monitor实体
    private static Map<String, Monitor> instanceMap = new HashMap<>();

    private MonitorService() {
    }

    public static MonitorService getInstance() {
        if (service == null) {
            synchronized (MonitorService.class) {
                if (service == null) {
                    service = new MonitorService();
                }
            }
        }
        return service;
    }

    public Monitor getMonitor(String type) {
        if (instanceMap.containsKey(type)) {
            return instanceMap.get(type);
        }
        Monitor item = Factory.create(type);
        // A type that Factory does not know is cached as null, so later calls for it return null
        // without asking Factory again.
        instanceMap.put(type, item);
        return item;
    }


    public void destroyInstance(String type) {
        if (instanceMap.containsKey(type)) {
            instanceMap.remove(type);
        }
    }

    public String getMonitorResult(String tag) {
        if (instanceMap.containsKey(tag)) {
            return instanceMap.get(tag).get();
        }
        return "";
    }

}
