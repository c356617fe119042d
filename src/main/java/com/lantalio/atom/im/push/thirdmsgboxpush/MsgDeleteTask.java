/*
 * Deletes message box rows. With isAll, the whole PushMsgboxPojo table is dropped; otherwise, the
 * first row whose msgid equals the given string is deleted.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atom.im.push.PushMsgboxPojo;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

public class MsgDeleteTask extends AbstractPushWriteTask<String> {
    private static final String TAG = "MsgDeleteTask";

    private boolean isAll = false;

    public MsgDeleteTask(Context context, String item, boolean isAll) {
        super(context, item);
        this.isAll = isAll;
    }

    @Override
    protected boolean checkDataLegal(String item) {
        // With isAll, the msgid is not checked, but prepare in the base class still rejects a null
        // item, so a non-null string is needed even to drop the table.
        if (this.isAll) {
            return isAll;
        }
        return !TextUtils.isEmpty(item);
    }

    @Override
    protected void evaluateDatabase(DbUtils utils, String item) throws Exception {
        if (this.isAll) {
            utils.dropTable(PushMsgboxPojo.class);
        } else {
            PushMsgboxPojo pojo = utils.findFirst(Selector.from(PushMsgboxPojo.class)
                    .where("msgid", "=", item));
            // A msgid with no stored row leaves the table unchanged.
            if (pojo != null) {
                QLog.d(TAG, "delete msgid " + item);
                utils.delete(pojo);
            }
        }

    }

}
