/*
 * Removes a group the user has left: it looks up the group by session id, deletes its member rows
 * through the lazy member list, then deletes the group row itself.
 */
package com.lantalio.ochatsdk.database.group.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.group.GroupDetailPojo;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

/**
 * 删除群信息
 */
public class GroupDetailQuitWriteTask extends AbstractWriteTask<Message>
{

    private static final String TAG = "GroupDetailQuitWriteTask";

    public GroupDetailQuitWriteTask(Context context, Message message) {
        super(context, message);
    }

    @Override
    protected boolean checkDataLegal(Message message) {
        return !TextUtils.isEmpty(message.sId);
    }

    @Override
    protected void evaluateDatabase(DbUtils db, Message message) throws Exception {
        //查询群相关数据
        GroupDetailPojo groupPojo = db.findFirst(Selector.from(GroupDetailPojo.class).where(GroupDetailPojo.COLUMN_SESSION_ID, "=", message.sId));
        // No stored group means there is nothing to remove.
        if (groupPojo == null) {
            QLog.d(TAG, "can not found group info from Database!");
            return;
        }

        //如果存在关联的成员数据则删除
        if (groupPojo.members != null) {
            try {
                // A failure here is logged and swallowed so the group row below is still deleted;
                // friend records for the members stay in place.
                db.deleteAll(groupPojo.members.getAllFromDb());
            } catch (Exception e) {
                QLog.d(TAG, "delete member failure! " + groupPojo.sessionId);
            }
        }

        //删除群数据
        db.delete(groupPojo);
    }
}
