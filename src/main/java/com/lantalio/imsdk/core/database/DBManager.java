/*
 * Keeps one per-user access point to two SQLite databases, a general store and a message store,
 * each behind its own open-helper singleton and opened with the same password string. Model
 * classes get a DAOHelper from one map shared by getDAOHelper and getMsgDAOHelper, and each call
 * rebinds the cached helper to the store that method serves. The raw-SQL methods pick the store by
 * their isMsg flag. reCreateDB keeps an existing manager, so destroy must run before a different
 * user ID can take effect.
 */
package com.lantalio.imsdk.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.module.BaseModel;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
    private static final String TAG = DBManager.class.getSimpleName();
    /**
     * Process-wide instance, set only by reCreateDB and cleared only by destroy.
     */
    private static volatile DBManager manager = null;
    /**
     * Handed to both open helpers and to every DAOHelper built here.
     */
    private final String db_pwd = "secrect_key";
    private QunarIMMetaDBHelper mDbhelper;
    private IMMessageDbHelper mMsgDbHelper;
    private String userID;
    private Context context;
    /**
     * Keyed by model class name, so getDAOHelper and getMsgDAOHelper share one entry per class,
     * and whichever ran last decides which database that entry points at.
     */
    private Map<String, DAOHelper> daoHelperMap = new HashMap<String, DAOHelper>();

    private DBManager(String userId) {
        context = QunarIMApp.getContext();
        userID = userId;
        mDbhelper = QunarIMMetaDBHelper.getInstance(userId, context, db_pwd);
        mMsgDbHelper = IMMessageDbHelper.getInstance(userId, context, db_pwd);
        //init db
        mDbhelper.getWritableDatabase();
        mMsgDbHelper.getWritableDatabase();
    }

    /**
     * A null or empty ID leaves manager unchanged, so getInstance can then return null. A
     * different ID while a manager exists is ignored.
     */
    public synchronized static void reCreateDB(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (manager == null) {
            manager = new DBManager(userId);
        }
    }

    public synchronized static void destroy() {
        if (manager == null) {
            return;
        }
        // Both helper singletons are closed and cleared first, so the next reCreateDB builds fresh
        // helpers and starts with an empty DAOHelper map.
        QunarIMMetaDBHelper.destroy();
        IMMessageDbHelper.destroy();
        manager = null;
    }

    /**
     * 按用户ID获取DBManager，尚未创建时先创建
     */
    public static DBManager getInstance(String userId) {
        // Unlocked fast path; reCreateDB is synchronized and checks again before building.
        if (manager == null) {
            reCreateDB(userId);
        }
        return manager;
    }

    /**
     * 获取表对象Helper
     */
    public <T extends BaseModel> DAOHelper<T> getDAOHelper(Class<T> type) {
        // Example: after getMsgDAOHelper(X), the entry for X is bound to the message store. A
        // later getDAOHelper(X) returns that same object rebound to the general store, which also
        // changes what any earlier holder of it reads. The null branch is reached only if the map
        // stores null for the key, and even then the helper is rebound to the general store below.
        if (!daoHelperMap.containsKey(type.getName()))
            daoHelperMap.put(type.getName(), new DAOHelper<T>(mDbhelper, type, db_pwd));
        DAOHelper<T> helper = daoHelperMap.get(type.getName());
        if (helper == null) {
            helper = new DAOHelper<T>(mMsgDbHelper, type, db_pwd);
            daoHelperMap.put(type.getName(), helper);
        }
        if (helper.getDbHelper() != mDbhelper)
            helper.setDbHelper(mDbhelper);
        return helper;
    }

    public <T extends BaseModel> DAOHelper<T> getMsgDAOHelper(Class<T> type) {
        if (!daoHelperMap.containsKey(type.getName()))
            daoHelperMap.put(type.getName(), new DAOHelper<T>(mMsgDbHelper, type, db_pwd));
        DAOHelper<T> helper = daoHelperMap.get(type.getName());
        if (helper == null) {
            helper = new DAOHelper<T>(mMsgDbHelper, type, db_pwd);
            daoHelperMap.put(type.getName(), helper);
        }
        if (helper.getDbHelper() != mMsgDbHelper)
            helper.setDbHelper(mMsgDbHelper);
        return helper;
    }

    /**
     * Reads only the first row, using each key as a column name and storing that column's text; no
     * rows gives an empty map. The SQL runs with no bind arguments, so values must already be in
     * it. A key that is not a column makes getColumnIndex return -1 and the read throw; the error
     * is logged and the map keeps the keys filled before it.
     */
    public Map<String, String> executeQuerySQL(String sql, String[] keys, boolean isMsg) {
        Map<String, String> rmap = new HashMap<String, String>();
        SQLiteDatabase database = null;
        if (isMsg)
            database = mMsgDbHelper.getReadableDatabase();
        else
            database = mDbhelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                for (String key : keys) {
                    rmap.put(key, c.getString(c.getColumnIndex(key)));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (c != null)
                c.close();
        }
        return rmap;
    }

    /**
     * Same column mapping as executeQuerySQL, but one map per row in cursor order. An error
     * partway through is logged, and the rows read so far are returned.
     */
    public List<Map<String, String>> executeQueryListSQL(String sql, String[] keys, boolean isMsg) {
        List<Map<String, String>> rlist = new ArrayList<Map<String, String>>();
        SQLiteDatabase database = null;
        if (isMsg)
            database = mMsgDbHelper.getReadableDatabase();
        else
            database = mDbhelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            while (c != null && c.moveToNext()) {
                Map<String, String> rmap = new HashMap<String, String>();
                for (String key : keys) {
                    rmap.put(key, c.getString(c.getColumnIndex(key)));
                }
                rlist.add(rmap);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            if (c != null)
                c.close();
        }
        return rlist;
    }

    /**
     * Unlike the query methods, errors from execSQL are not caught and reach the caller.
     */
    public void execSqlWithoutResults(String sql, boolean isMsg) {
        SQLiteDatabase database = null;
        if (isMsg)
            database = mMsgDbHelper.getReadableDatabase();
        else
            database = mDbhelper.getReadableDatabase();
        QLog.d("lex", sql);
        database.execSQL(sql);
    }
}
