/*
 * Removes the stored session row whose session_id equals the given string.
 */
package com.lantalio.ochatsdk.database.session.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.session.SessionPojo;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

/**
 * description : 按sessionId删除会话
 */
public class SessionDeleteTask extends AbstractWriteTask<String> {
    private static final String TAG = "SessionDeleteTask";
    
    public SessionDeleteTask(Context context, String data) {
        super(context, data);
    }
    
    @Override
    protected boolean checkDataLegal(String sessionId) {
        // Null or empty ids are rejected before any query runs.
        return !TextUtils.isEmpty(sessionId);
    }
    
    @Override
    protected void evaluateDatabase(DbUtils database, String sessionId) throws Exception {
        // Only the first matching row is deleted, so other rows with the same id remain, and no
        // match leaves the table unchanged.
        SessionPojo sessionPojo = database.findFirst(Selector.from(SessionPojo.class).where(
                SessionPojo.COLUMN_SESSION_ID, "=", sessionId));
        if(sessionPojo != null) {
            QLog.d(TAG, "delete session " + sessionId);
            database.delete(sessionPojo);
        }
    }
}
