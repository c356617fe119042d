/*
 * Sets the show column of the session named by the string payload. When no such session row exists
 * but a friend whose im_user_id equals the same string does, it sends a LOCAL_NEW_SESSION message
 * through the Producer instead. The session row's other columns are left unchanged.
 */
package com.lantalio.ochatsdk.database.session.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.ochatsdk.database.session.SessionPojo;
import com.lantalio.ochatsdk.msgtransfer.IMAction;
import com.lantalio.ochatsdk.msgtransfer.Producer;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

/**
 * Description : 更新数据库show信息
 */
public class WriteShowDbTask extends AbstractWriteTask<String> {
    
    private static final String TAG = "WriteShowDbTask";
    private boolean mIsShow = false;
    private boolean mIsCreat = false;
    
    /**
     * @param isShow 为true时show写0，否则写1
     */
    public WriteShowDbTask(Context context, String data, boolean isShow) {
        super(context, data);
        this.mIsShow = isShow;
    }
    
    @Override
    protected boolean checkDataLegal(String data) {
        return !TextUtils.isEmpty(data);
    }
    
    @Override
    protected void evaluateDatabase(DbUtils database, String data) throws Exception {
        SessionPojo sessionPojo = database.findFirst(Selector.from(SessionPojo.class).where(
                SessionPojo.COLUMN_SESSION_ID, "=", data));
        // The friend lookup runs even when a session is found, but its result is used only when
        // there is no session row.
        FriendPojo friendPojo = database.findFirst(Selector.from(FriendPojo.class).where("im_user_id",
                "=", data));
        if(sessionPojo != null) {
            // The mapping is inverted: isShow true stores 0 and false stores 1.
            sessionPojo.show = mIsShow ? 0 : 1;
            QLog.d(TAG, "show session :" + data + "show:" + sessionPojo.show);
            // Passing COLUMN_SHOW limits the update to that one column, so the row's other columns
            // keep their stored values.
            database.update(sessionPojo, SessionPojo.COLUMN_SHOW);
        } else if(friendPojo != null) {
            // 没有会话但有好友时，通知本地新建会话
            Message message = new Message();
            // The payload string becomes the new session's id, and the message carries mode 1.
            message.sId = data;
            message.mode = 1;
            Producer.getProducer().sendProduct(IMAction.LOCAL_NEW_SESSION, message);
        }
    }
    
}
