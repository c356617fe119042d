/*
 * Calls closePush again for every stored session whose notifySuccess flag equals 1, passing the
 * session id and its stored notify value. The string payload is never read.
 */
package com.lantalio.ochatsdk.database.session.async;

import android.content.Context;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.session.SessionPojo;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.xutils.dbutils.DbUtils;

import java.util.List;

/**
 * Description : 对notifySuccess为1的会话重新调用closePush
 */
public class NotifyCheckTask extends AbstractWriteTask<String> {
    private static final String TAG = "NotyfyCheckTask";

    public NotifyCheckTask(Context context, String data) {
        super(context, data);
    }

    @Override
    protected boolean checkDataLegal(String data) {
        // Always legal, because evaluateDatabase never reads data, so even a null payload runs the
        // scan.
        return true;
    }

    @Override
    protected void evaluateDatabase(DbUtils database, String data) throws Exception {
        // All sessions are loaded at once, and a null result means no closePush call is made.
        List<SessionPojo> sessionPojos = database.findAll(SessionPojo.class);
        if(sessionPojos != null) {
            for (SessionPojo pojo : sessionPojos ) {
                if(pojo.notifySuccess == 1) {
                    OneKeyCremationOchat.getInstance().closePush(pojo.sessionId,pojo.notify);
                }
            }
        }
    }
}
