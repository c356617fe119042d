/*
 * Keeps one message database per IM user id inside a single enum instance. Each database is
 * created on first request with a fixed file-name pattern, schema version and upgrade listener.
 * saveMessage copies a network Message field by field into a MessagePojo and stores it in
 * whichever DbUtils the caller passes. UpdateListener applies schema changes step by step. It runs
 * every step whose version is above the stored old version, so a database at version 2 receives
 * the steps for 3, 4 and 5 in that order.
 */
package com.lantalio.ochatsdk.database;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.msg.MessagePojo;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;

import java.util.HashMap;

/**
 * The enum's single constant serves as the process-wide singleton, and all per-user state lives in
 * its map.
 */
public enum XManager {
    INSTANCE;

    public static final String TAG = "XManager";

    /**
     * The %s is filled with the user id, so each user gets a separate database file.
     */
    public static final String DB_IM_MESSAGE_NAME = "qunar_im_chats_message_%s.db";
    /**
     * Raising this makes DbUtils call UpdateListener.onUpgrade for older files, and that listener
     * has steps only up to 5.
     */
    public static final int DB_IM_MESSAGE_VERSION = 5;

    /**
     * Cache keyed by user id; it is guarded by the synchronized accessor, not by the map itself.
     */
    private HashMap<String, DbUtils> mMessageDatabase = new HashMap<>();

    /**
     * Returns null for a null or empty user id; otherwise returns the cached database or builds
     * and caches one.
     */
    public synchronized DbUtils getMessageDatabaseByUser(Context context, String userId) {

        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        DbUtils database = mMessageDatabase.get(userId);

        if (database == null) {

            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
            daoConfig.setDbName(String.format(DB_IM_MESSAGE_NAME, userId));
            daoConfig.setDbVersion(DB_IM_MESSAGE_VERSION);
            daoConfig.setDbUpgradeListener(new UpdateListener());

            // If create returns null, null is cached below, but the next call gets null from the
            // map and tries to create it again.
            database = DbUtils.create(daoConfig);

            if (database != null) {
//                非release环境开启db的调试模式
                database.configDebug(!ImEnv.getInstance().isRelease());
                database.configAllowTransaction(true);
            }

            mMessageDatabase.put(userId, database);
        }

        return database;
    }

    /**
     * 将消息保存在数据库中
     */
    public static synchronized void saveMessage(DbUtils dbUtils, String sessionId, Message message) {
        // Static synchronized locks on the XManager class, separate from the instance lock of
        // getMessageDatabaseByUser, so saves and database lookups do not block each other.
        MessagePojo messagePojo = new MessagePojo();
        messagePojo.from = message.frm;
        messagePojo.to = message.to;
        messagePojo.did = message.dId;
        messagePojo.type = message.tp;
        messagePojo.mid = message.mId;
        messagePojo.serverTime = message.tm;
        messagePojo.sendTime = message.st;
        messagePojo.show = message.sf;
        messagePojo.message = message.ctnt;
        messagePojo.hint = message.hint;
        messagePojo.showTime = message.ts;
        // A new pojo is built per call with readMark always 0, and sessionId comes from the caller
        // rather than the message.
        messagePojo.readMark = 0;
        messagePojo.sessionId = sessionId;
        messagePojo.mode = message.mode;
        messagePojo.img = message.img;
        messagePojo.localUrl = message.getLocalUrl();
        messagePojo.photo = message.photo;
        // Failures are logged and swallowed, so the caller gets no signal that the row was not
        // stored.
        try {
            dbUtils.save(messagePojo);
            QLog.d(TAG,
                    "SAVE SUCCESS! sid -> " + sessionId + " mid -> " + message.mId + " ct -> " + message.ctnt);
        } catch (Exception e) {
            QLog.d(TAG,
                    "SAVE FAILURE! sid -> " + sessionId + " mid -> " + message.mId + " ct -> " + message.ctnt);
            QLog.e(e);
        }

    }

    /**
     * The version blocks are independent ifs rather than else-ifs, so every step newer than
     * oldVersion runs in ascending order.
     */
    public static class UpdateListener implements DbUtils.DbUpgradeListener {

        @Override
        public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
            QLog.d("xmanager", " <<<<<<<< onUpgrade " + oldVersion + " >>> " + newVersion);


            // Each block has its own try, so an exception stops only the remaining statements of
            // that block and later blocks still run.
            if (oldVersion < 2) {
                try {
                    final String _SQL = "ALTER TABLE session_list ADD COLUMN show integer";
                    QLog.d("xmanager", "update " + _SQL);
                    dbUtils.execNonQuery(_SQL);
                } catch (Exception e) {
                    QLog.e(e);
                }
            }

            // Version 3 adds columns to two tables; if the first ALTER throws, the group_detail
            // columns are not added.
            if (oldVersion < 3) {
                try {
                    final String _SQL = "ALTER TABLE session_list ADD COLUMN info_show group_deatil owner notice";
                    QLog.d("xmanager", "update " + _SQL);
                    dbUtils.execNonQuery("ALTER TABLE session_list ADD COLUMN info_show integer");
                    dbUtils.execNonQuery("ALTER TABLE group_detail ADD COLUMN owner Text");
                    dbUtils.execNonQuery("ALTER TABLE group_detail ADD COLUMN notice Text");
                } catch (Exception e) {
                    QLog.e(e);
                }
            }

            // Version 4 adds two notify columns to session_list.
            if (oldVersion < 4) {
                try {
                    final String _SQL = "ALTER TABLE session_list ADD COLUMN message_notify integer";
                    QLog.d("xmanager", "update " + _SQL);
                    dbUtils.execNonQuery("ALTER TABLE session_list ADD COLUMN notify integer");
                    dbUtils.execNonQuery("ALTER TABLE session_list ADD COLUMN notify_success integer");
                } catch (Exception e) {
                    QLog.e(e);
                }
            }

            // Version 5 adds user type, description and colour columns; starting from oldVersion
            // 4, only this block runs.
            if (oldVersion < 5) {
                try {
                    final String _SQL = "ALTER TABLE session_list ADD COLUMN user_type user_des user_color";
                    QLog.d("xmanager", "update " + _SQL);
                    dbUtils.execNonQuery("ALTER TABLE session_list ADD COLUMN user_type integer");
                    dbUtils.execNonQuery("ALTER TABLE session_list ADD COLUMN user_des Text");
                    dbUtils.execNonQuery("ALTER TABLE session_list ADD COLUMN user_color Text");
                } catch (Exception e) {
                    QLog.e(e);
                }
            }
        }
    }

}
