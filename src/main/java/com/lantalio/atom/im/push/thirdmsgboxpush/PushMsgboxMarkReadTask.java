/*
 * Sets readtype to 0 on the stored message box row that matches a message's msgid, writing only
 * that column.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;

import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.PushMsgboxPojo;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

public class PushMsgboxMarkReadTask extends AbsPushtractWriteTask<PushMessage> {
    public static final String TAG = "PushMsgboxMarkReadTask";

    public PushMsgboxMarkReadTask(Context context, PushMessage item) {
        super(context, item);
    }

    @Override
    protected boolean checkDataLegal(PushMessage item) {
        // msgid is the only lookup key, so a message is rejected before any query when
        // CheckUtils.isEmpty reports its msgid empty.
        return !CheckUtils.isEmpty(item.msgid);
    }

    @Override
    protected void evaluateDatabase(DbUtils utils, PushMessage item) throws Exception {
        PushMsgboxPojo pojo = utils.findFirst(Selector.from(PushMsgboxPojo.class).where("msgid", "=",
                item.msgid));
        // A missing row is only logged as an error; no row is inserted for it.
        if (pojo == null) {
            QLog.e(TAG, "msgbox mark read , but can not found msgbox from databases " + item.toString());
        } else {
            pojo.readtype = 0;
            utils.update(pojo, "readtype");
        }

    }

}
