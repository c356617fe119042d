/*
 * Keeps one GroupDetailPojo row per group session id in the local database, served through a
 * lazily created singleton. saveOrUpdate looks the row up by session id, then either inserts a new
 * row or rewrites only its title and icon URL, and returns that pojo. It returns null on invalid
 * input or on any thrown error. getGroupDetail reads the same row back by session id and lets
 * database errors reach the caller.
 */
package com.lantalio.ochatsdk.database.group;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractXManager;
import com.lantalio.ochatsdk.model.result.QImUserSesListResult;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.exception.DbException;
import com.lantalio.xutils.dbutils.sqlite.Selector;

public class GroupXManager extends AbstractXManager
{
    public static final String TAG = "GroupXManager";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile GroupXManager instance;

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context is passed.
     */
    public static GroupXManager getInstance(Context context)
    {
        if (instance == null) {
            synchronized (GroupXManager.class) {
                if (instance == null) {
                    instance = new GroupXManager(context);
                }
            }
        }
        return instance;
    }

    protected GroupXManager(Context context)
    {
        super(context);
    }

    /**
     * 群的本地存储数据保存
     * 根据sessionId区分，如果sessionId相同则保存更新
     * @param info
     * @return  保存的群pojo
     */
    public synchronized GroupDetailPojo saveOrUpdate(QImUserSesListResult.QImUserSesinfo info) {
        //非法数据&非法sessionId
        if (info == null || TextUtils.isEmpty(info.id)) {
            QLog.d(TAG, "saveOrUpdate is failure! sessionId is empty!");
            return null;
        }

        // Because the method is synchronized, two callers with the same new id cannot both find no
        // row and insert twice.
        try {
            //根据sessionId查询是否存在本地数据库
            GroupDetailPojo pojo = getDatabase().findFirst(Selector.from(GroupDetailPojo.class)
                    .where(GroupDetailPojo.COLUMN_SESSION_ID, "=", info.id));

            //不存在则新增记录
            if (pojo == null) {
                QLog.d(TAG, "saveOrUpdate exec SAVE! " + info.id + " name " + info.name);
                pojo = new GroupDetailPojo();
                pojo.sessionId = info.id;
                pojo.iconUrl = info.img;
                pojo.title = info.name;
                getDatabase().saveBindingId(pojo);
            } else {
                //存在则直接更新部分的内容
                QLog.d(TAG, "saveOrUpdate exec UPDATE! " + info.id + " name " + info.name);
                pojo.iconUrl = info.img;
                pojo.title = info.name;
                // Only the title and image URL columns are written, so the other stored columns of
                // the existing row stay unchanged.
                getDatabase().update(pojo, GroupDetailPojo.COLUMN_TITLE, GroupDetailPojo.COLUMN_IMG_URL);
            }

            //返回结果
            return pojo;
        } catch (Throwable e) {
            // Any Throwable, including DbException, becomes null, so a caller cannot tell a failed
            // write from invalid input.
            QLog.d(TAG, "saveOrUpdate is failure !");
            return null;
        }
    }

    /**
     * Unlike saveOrUpdate, database errors propagate; an empty id returns null, the same result as
     * no matching row.
     */
    public GroupDetailPojo getGroupDetail(String sessionId) throws DbException {
        if (TextUtils.isEmpty(sessionId)) {
            QLog.d(TAG, "getGroupDetail is failure! sessionId is empty!");
            return null;
        }

        return getDatabase().findFirst(Selector.from(GroupDetailPojo.class).where(GroupDetailPojo.COLUMN_SESSION_ID, "=", sessionId));
    }
}
