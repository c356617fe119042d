/*
 * Reads the newest stored message of one session from the current user's message database and
 * passes it to a ComboCallback as a list of at most one LastMessageInfo. The database is resolved
 * in the constructor from ImEnv's user id. run() executes the task on IM_DB_SINGLE_EXECUTOR,
 * doInBackground runs the query, and onPostExecute hands the result to the callback.
 */
package com.lantalio.ochatsdk.database.msg.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.libtask.AsyncTask;
import com.lantalio.ochatsdk.database.XManager;
import com.lantalio.ochatsdk.database.async.combo.ComboCallback;
import com.lantalio.ochatsdk.database.msg.MessagePojo;
import com.lantalio.atom.im.push.async.IMSingleExecutor;
import com.lantalio.atom.im.push.async.ISingleExecutor;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.LastMessageInfo;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 读取会话中最新的一条消息
 */
public class MessageLastTask extends AsyncTask<Void, Void, List<LastMessageInfo>> implements
        ISingleExecutor {
    
    public static final String TAG = "MessageLastTask";
    
    private DbUtils mDataBase;
    private Context mContext;
    private ComboCallback<LastMessageInfo> mCallback;
    private String sid;
    
    public MessageLastTask(Context context, String sid, ComboCallback<LastMessageInfo> callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.sid = sid;
        this.mDataBase = getDatabase(context);
    }
    
    /**
     * 获取数据库
     */
    private DbUtils getDatabase(Context context) {
        // Without a context no database is opened, and doInBackground then returns null instead of
        // a list.
        if(context == null) {
            return null;
        }
        return XManager.INSTANCE.getMessageDatabaseByUser(context, ImEnv.getInstance().getUserid());
    }
    
    @Override
    protected List<LastMessageInfo> doInBackground(Void... params) {
        // In that case the callback receives null, whereas an empty sid, a failed query or no
        // matching rows each yield an empty list.
        if(mDataBase == null) {
            QLog.d(TAG, "database is empty!");
            return null;
        }
        MessagePojo pojo = null;
        if(!TextUtils.isEmpty(sid)) {
            try {
                // The true flag orders message_id descending, so findFirst returns the message
                // with the largest id in the session.
                pojo = getDatabase(mContext).findFirst(Selector.from(MessagePojo.class)
                        .where("session_id", "=", sid)
                        .orderBy("message_id",true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<LastMessageInfo> list = new ArrayList<LastMessageInfo>();
        if(pojo != null) {
            LastMessageInfo info = new LastMessageInfo();
            info.type = pojo.type;
            info.img = pojo.img;
            // The server time becomes the shown time, and id holds the session id, not the message
            // id.
            info.time = pojo.serverTime;
            info.id = pojo.sessionId;
            info.content = pojo.message;
            list.add(info);
        }
        return list;
    }
    
    @Override
    protected void onPostExecute(List<LastMessageInfo> qImMessages) {
        super.onPreExecute();
        mCallback.onLoadSuccess(qImMessages);
    }
    
    @Override
    public void run() {
        // The task runs on the IM database executor instead of the default AsyncTask executor.
        executeOnExecutor(IMSingleExecutor.IM_DB_SINGLE_EXECUTOR);
    }
}
