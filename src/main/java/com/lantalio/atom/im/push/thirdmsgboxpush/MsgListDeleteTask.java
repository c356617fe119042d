/*
 * Deletes the message box rows for a list of messages, with one msgid lookup and delete per entry.
 * When isAll is set, it drops the whole PushMsgboxPojo table instead.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;

import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.PushMsgboxPojo;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import java.util.ArrayList;

public class MsgListDeleteTask extends AbstractPushWriteTask<ArrayList<PushMessage>> {
    private static final String TAG = "MsgDeleteTask";

    private boolean isAll = false;

    public MsgListDeleteTask(Context context, ArrayList<PushMessage> item, boolean isAll) {
        super(context, item);
        this.isAll = isAll;
    }

    @Override
    protected boolean checkDataLegal(ArrayList<PushMessage> item) {
        if (this.isAll) {
            return isAll;
        }
        // item is non-null here because prepare rejects null first. An empty list fails unless
        // isAll is set.
        return item.size() != 0;
    }

    @Override
    protected void evaluateDatabase(DbUtils utils, ArrayList<PushMessage> item) throws Exception {
        if (this.isAll) {
            utils.dropTable(PushMsgboxPojo.class);
        } else {
            // Each entry costs one query and, when a row is found, one delete. Only the first row
            // per msgid is removed, and entries with no row are skipped.
            for (int i = 0; i < item.size(); i++) {
                PushMsgboxPojo pojo = utils.findFirst(Selector.from(PushMsgboxPojo.class)
                        .where("msgid", "=", item.get(i).msgid));
                if (pojo != null) {
                    QLog.d(TAG, "delete msgid " + item);
                    utils.delete(pojo);
                }
            }
        }

    }

}
