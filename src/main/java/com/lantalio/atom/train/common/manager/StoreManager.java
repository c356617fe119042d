/*
 * Provides key-value persistence over named Storage instances, with an in-memory cache for each
 * storage. Writes land in the cache at once and, unless sync is set, are written to Storage by a
 * task posted through UIUtil.postToSub, so a read right after a write sees the value before the
 * disk write finishes. Reads check the cache first, then use the default value's runtime type to
 * pick a typed Storage getter, and cache any hit. Lists are persisted as JSON strings. removeTask
 * carries out a JSON cleanup plan once for each task id, and only when the plan matches the
 * installed version of this module.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atomenv.version.VersionUtils;
import com.lantalio.json.JsonUtils;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoreManager {

    private static volatile StoreManager mInstance;
    /**
     * Storage instances by name, created on first use. It is a plain HashMap with no locking.
     */
    private Map<String, Storage> mMap = new HashMap<>();
    /**
     * The memory cache for each Storage. The inner maps are ConcurrentHashMap, which cannot hold
     * null keys or values.
     */
    private Map<Storage, Map<String, Object>> mCache = new HashMap<>();
    private StoreManager(){

    }
    public static StoreManager getInstance() {
        if (mInstance == null) {
            synchronized (StoreManager.class) {
                if (mInstance == null) {
                    mInstance = new StoreManager();
                }
            }
        }
        return mInstance;
    }

    private Storage getStorage(String storeName) {
        if (TextUtils.isEmpty(storeName)) {
            // A null or empty store name maps to one shared default storage, so the overloads
            // without a store name all use it.
            storeName = "TRAIN_DEFAULT_STORAGE_NAME";
        }
        Storage storage = mMap.get(storeName);
        if (storage == null) {
            storage = Storage.newStorage(UIUtil.getContext(), storeName);
            mMap.put(storeName, storage);
        }
        return storage;
    }

    private Map<String, Object> getCache(Storage storage) {
        Map<String, Object> map = mCache.get(storage);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            mCache.put(storage, map);
        }
        return map;
    }

    /**************************
     *          SET
     **************************/

    public boolean put(String key, Object value) {
        return put(null, key, value, false);
    }

    public boolean put(String key, Object value, boolean sync) {
        return put(null, key, value, sync);
    }

    public boolean put(String storeName, String key, Object value) {
        return put(storeName, key, value, false);
    }

    public boolean put(final String storeName, final String key, final Object value, final boolean sync) {
        if (TextUtils.isEmpty(key)||value==null) {
            return false;
        }
        // The storage type is chosen by simple class name. An Integer 5 goes to putSmoothInt,
        // while a Double matches no name and goes to the Serializable branch.
        final String type = value.getClass().getSimpleName();
        final Storage storage = getStorage(storeName);
        // The cache is updated before any disk write, and the method returns true even if the
        // background write later fails.
        getCache(storage).put(key, value);
        // with sync set, the value is kept only in the memory cache
        if(!sync){
            UIUtil.postToSub(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean result;
                        if ("String".equals(type)) {
                            result = storage.putSmoothString(key, (String) value);
                        } else if ("Integer".equals(type)) {
                            result = storage.putSmoothInt(key, (Integer) value);
                        } else if ("Boolean".equals(type)) {
                            result = storage.putSmoothBoolean(key, (Boolean) value);
                        } else if ("Float".equals(type)) {
                            result = storage.putSmoothFloat(key, (Float) value);
                        } else if ("Long".equals(type)) {
                            result = storage.putSmoothLong(key, (Long) value);
                        } else if (value instanceof Serializable) {
                            result = storage.putSmoothSerializable(key, (Serializable) value);
                        } else {
                            result = false;
                        }
                        QLog.e("Store", "put-->" + result);

                    } catch (Exception e) {
                        QLog.e(e);
                    }

                }
            });
        }

        return true;
    }

    public boolean putList(String key, List<? extends Serializable> values) {
        return putList(null, key, values);
    }

    public boolean putList(final String storeName, final String key, final List<? extends Serializable> values) {
        // Empty lists are rejected with false and leave any existing entry untouched.
        if (TextUtils.isEmpty(key) || ArrayUtils.isEmpty(values)) {
            return false;
        }
        final Storage storage = getStorage(storeName);
        // The cache keeps the List object itself, while the disk copy is a JSON string that
        // getList parses back.
        getCache(storage).put(key, values);
        UIUtil.postToSub(new Runnable() {
            @Override
            public void run() {
                try {
                    String str = JsonUtils.toJsonString(values);
                    boolean result = storage.putSmoothString(key, str);
                    QLog.e("Store", "put-->" + result);
                } catch (Exception e) {
                    QLog.e(e);
                }
            }
        });
        return true;
    }

    /**************************
     *          GET
     **************************/


    public <T> T get(String key, Object defaultValue) {
        return get(null, key, defaultValue);
    }

    /**
     * Reads the cache first. On a miss, the default's class picks the getter, for example get("k",
     * 0) calls getInt and a null default calls getSerializable(key).
     */
    public <T> T get(String storeName, String key, Object defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return (T) defaultValue;
        }
        Object obj;
        Storage storage = getStorage(storeName);
        obj = getCache(storage).get(key);
        if (obj != null) {
            // A cached object is returned whatever the type of the default is.
            return (T) obj;
        }
        if (defaultValue != null) {
            String type = defaultValue.getClass().getSimpleName();
            if ("String".equals(type)) {
                obj = storage.getString(key, (String) defaultValue);
            } else if ("Integer".equals(type)) {
                obj = storage.getInt(key, (Integer) defaultValue);
            } else if ("Boolean".equals(type)) {
                obj = storage.getBoolean(key, (Boolean) defaultValue);
            } else if ("Float".equals(type)) {
                obj = storage.getFloat(key, (Float) defaultValue);
            } else if ("Long".equals(type)) {
                obj = storage.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Serializable) {
                obj = storage.getSerializable(key, defaultValue.getClass(), (Serializable) defaultValue);
            }
        } else {
            obj = storage.getSerializable(key);
        }
        // Any value read from storage is cached, so later reads of this key skip storage until
        // removeCache or remove.
        if (obj != null) {
            getCache(storage).put(key, obj);
            return (T) obj;
        }
        // Equivalent to returning defaultValue cast to T.
        return defaultValue == null ? null : (T) defaultValue;
    }

    public <T extends Serializable> List<T> getList(final String key, final Class<T> c) {
        return getList(null, key, c);
    }

    /**
     * The cache is used only when it holds a List. Otherwise the stored JSON string is parsed into
     * elements of class c, and a missing entry gives null.
     */
    public <T extends Serializable> List<T> getList(final String storeName, final String key, final Class<T> c) {
        if (TextUtils.isEmpty(key) || c == null) {
            return null;
        }
        final Storage storage = getStorage(storeName);
        Object obj = getCache(storage).get(key);
        if (obj != null && obj instanceof List) {
            return (List<T>) obj;
        }
        String str = storage.getString(key, "");
        if (!TextUtils.isEmpty(str)) {
            try {
                return JsonUtils.parseArray(str, c);
            } catch (Exception e) {
                // A string that cannot be parsed is deleted from storage, so later reads return
                // null instead of failing again.
                storage.remove(key);
                QLog.e(e);
            }
        }
        return null;
    }

    /**************************
     *          REMOVE
     **************************/

    public boolean remove(String key) {
        return remove(null, key);
    }

    /**
     * Clears both the cache and the storage entry and returns the storage result.
     */
    public boolean remove(String storeName, String key) {
        Storage storage = getStorage(storeName);
        getCache(storage).remove(key);
        return storage.remove(key);
    }

    /**
     * Clears only the memory copy, so the next get reads the value back from storage.
     */
    public void removeCache(String storeName, String key) {
        Storage storage = getStorage(storeName);
        getCache(storage).remove(key);
    }

    /**
     * Keys come from storage, not from the cache, so entries put with sync set or not yet written
     * are not listed.
     */
    public List<String> listKey(String storeName) {
        Storage storage = getStorage(storeName);
        return storage.getKeys();
    }

    /**
     * Empties every cache, then deletes each key and cleans each storage opened so far. Storages
     * never reached through getStorage are left as they are.
     */
    public void cleanSynchronized() {
        mCache.clear();
        if (mMap.size() > 0) {
            for (Storage storage : mMap.values()) {
                List<String> keys = storage.getKeys();
                if(!ArrayUtil.isEmpty(keys)){
                    for(String key:keys){
                        storage.remove(key);
                    }
                }
                storage.clean();
                // Logs whatever each storage still reports after the wipe.
                QLog.d("uncaughtException", "contents of storage: " + JSON.toJSONString(storage.getAll()));
            }
        }
    }

    public void removeTask(String task) {
        TaskRemove taskRemove;
        try {
            // Malformed JSON leaves taskRemove null, and nothing is removed.
            taskRemove = JSON.parseObject(task, TaskRemove.class);
        } catch (Exception e) {
            e.printStackTrace();
            taskRemove = null;
        }
        // Runs only when vid equals the installed version code as a string and taskId differs from
        // the saved TASK_ID, read with the default "-1". For example, taskId "7" runs once, saves
        // "7", and then blocks repeats.
        if (taskRemove != null && taskRemove.vid.equals(String.valueOf(VersionUtils.getAtomVersionCode("com.lantalio.atom.train"))) &&
                !taskRemove.taskId.equals(get("TASK_ID", "-1"))) {
            if (!ArrayUtil.isEmpty(taskRemove.tasks)) {
                for (TaskRemove.Task task1 : taskRemove.tasks) {
                    Storage s = getStorage(task1.spName);
                    if (s != null) {
                        // An empty key list wipes the whole named storage and its cache. Otherwise
                        // only the listed keys are removed.
                        if (ArrayUtil.isEmpty(task1.spKey)) {
                            getCache(s).clear();
                            s.clean();
                        } else {
                            for (String key : task1.spKey) {
                                getCache(s).remove(key);
                                s.remove(key);
                            }
                        }

                    }
                }
                // TASK_ID is recorded in the default storage, and only when the plan had tasks. A
                // plan with an empty task list can therefore be sent again.
                put("TASK_ID", taskRemove.taskId);
            }
        }
    }

    /**
     * Cleanup plan parsed from JSON. The fields start empty rather than null, so JSON that omits
     * them still leaves usable values.
     */
    public static class TaskRemove {
        public String taskId = "";
        public String vid = "";
        public List<Task> tasks = new ArrayList<>();

        @Override
        public String toString() {
            return "TaskRemove{" +
                    "taskId='" + taskId + '\'' +
                    ", vid='" + vid + '\'' +
                    ", tasks=" + tasks +
                    '}';
        }

        /**
         * One storage name, plus the keys to delete there. An empty key list means the whole
         * storage is cleared.
         */
        public static class Task {
            public String spName = "";
            public List<String> spKey = new ArrayList<>();

            @Override
            public String toString() {
                return "Task{" +
                        "spName='" + spName + '\'' +
                        ", spKey=" + spKey +
                        '}';
            }
        }
    }

}
