/*
 * Keeps one message database handle per user name, building it on first request with a per-user
 * file name, a fixed schema version and an upgrade hook. The lookup is synchronized on the enum
 * singleton, so concurrent callers for the same user share one cached handle. The nested listener
 * adds a column when a file from an older schema version is opened.
 */
package com.lantalio.atom.im.push.database;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.exception.DbException;

import java.util.HashMap;

public enum XManager {

    INSTANCE;

    public static final String TAG = "XManager";

    /**
     * The %s is filled with the user name, so each user gets a separate database file; the push
     * write tasks pass "push".
     */
    public static final String DB_IM_MESSAGE_NAME = "qunar_im_chats_message_%s.db";
    /**
     * Opening a file stored with a lower version calls UpdateListener.onUpgrade with both
     * versions; that listener only has a step for files below version 2.
     */
    public static final int DB_IM_MESSAGE_VERSION = 2;

    /**
     * 缓存当前用户聊天数据库实例；key：用户名；
     */
    private HashMap<String, DbUtils> mMessageDatabase = new HashMap<String, DbUtils>();

    /**
     * Returns null for a null or empty user name. Otherwise returns the cached handle, or builds,
     * configures and caches a new one on a miss.
     */
    public synchronized DbUtils getMessageDatabaseByUser(Context context, String userName){
        if(TextUtils.isEmpty(userName)){
            return null;
        }
        DbUtils mDatabase = mMessageDatabase.get(userName);
        if(mDatabase == null){
            DbUtils.DaoConfig messageConf = new DbUtils.DaoConfig(context);
            messageConf.setDbName(String.format(DB_IM_MESSAGE_NAME, userName));
            messageConf.setDbVersion(DB_IM_MESSAGE_VERSION);
            messageConf.setDbUpgradeListener(new UpdateListener());
            mDatabase = DbUtils.create(messageConf);
            if (mDatabase != null) {
                // Debug output is on only in non-release builds.
                mDatabase.configDebug(!GlobalEnv.getInstance().isRelease());
                mDatabase.configAllowTransaction(true);
            }

            mMessageDatabase.put(userName, mDatabase);
        }

        return mDatabase;
    }

    public static class UpdateListener implements DbUtils.DbUpgradeListener{

        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            QLog.d("xmanager", " <<<<<<<< onUpgrade " + oldVersion+" >>> " + newVersion);
            // Files created before version 2 get the show column; a failing ALTER is logged and
            // the upgrade continues without throwing.
            if (oldVersion < 2) {
                try {
                    String sql = "ALTER TABLE session_list ADD COLUMN show integer";
                    QLog.d("xmanager", "update "+sql);
                    db.execNonQuery(sql);
                } catch (DbException e) {
                    QLog.e(e);
                }
            }
        }
    }
}
