/*
 * Process-wide reader for single message box rows, using double-checked locking to create one
 * instance. The Context given on the first getInstance call is the one kept, and later Context
 * arguments are ignored.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atom.im.push.PushMsgboxPojo;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.exception.DbException;
import com.lantalio.xutils.dbutils.sqlite.Selector;

public class PushMsgboxXManager extends AbstractPushXManager {
    public static final String TAG = "PushMsgboxXManager";
    private static PushMsgboxXManager instance;

    protected PushMsgboxXManager(Context context) {
        super(context);
    }

    public static PushMsgboxXManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMsgboxXManager.class) {
                if (instance == null) {
                    instance = new PushMsgboxXManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取某一条push消息信箱<br>
     * 
     * @param msgid
     * @return
     * @throws DbException
     */
    public PushMsgboxPojo getPushMsgbox(String msgid) throws DbException {
        // A null or empty msgid returns null without touching the database. Otherwise, the first
        // row with that msgid is returned, so callers must still handle a null result when no row
        // matches.
        if (TextUtils.isEmpty(msgid)) {
            QLog.d(TAG, "getPushMsgbox is failure! msgid is empty!");
            return null;
        }
        return this.getDatabase().findFirst(
                Selector.from(PushMsgboxPojo.class).where("msgid", "=", msgid));
    }

}
