/*
 * Stores a batch of push messages in the message-box table, keyed by msgid. Each message that has
 * a msgid is looked up. A found row gets all its fields overwritten and is queued for update, and
 * a missing one is built fresh and queued for insert. The update batch is then written before the
 * insert batch. checkDataLegal rejects an empty or missing list.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.im.entry.uc.PushMessage;
import com.lantalio.atom.im.push.PushMsgboxPojo;
import com.lantalio.tools.CheckUtils;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

public class MsgBoxOneWriteTask extends AbsPushtractWriteTask<ArrayList<PushMessage>> {

    public static final String TAG = "MsgBoxOneWriteTask";

    public MsgBoxOneWriteTask(Context context, ArrayList<PushMessage> data) {
        super(context, data);
    }

    @Override
    protected void evaluateDatabase(DbUtils db, ArrayList<PushMessage> data) throws Exception {
        int length = data.size();
        List<PushMsgboxPojo> insertList = new ArrayList<PushMsgboxPojo>();
        List<PushMsgboxPojo> updateList = new ArrayList<PushMsgboxPojo>();
        for (int i = 0; i < length; i++) {
            PushMessage pm = data.get(i);
            // Messages without a msgid are skipped silently. Every lookup runs before any write,
            // so two messages in one batch that share a new msgid both miss and both land in
            // insertList.
            if (!TextUtils.isEmpty(pm.msgid)) {
                PushMsgboxPojo po = db.findFirst(Selector.from(PushMsgboxPojo.class).where("msgid", "=", pm.msgid));
                if (po != null) {
                    po.msgid = pm.msgid;
                    po.type = pm.type;
                    po.url = pm.url;
                    po.content = pm.content;
                    po.messageType = pm.messageType;
                    po.time = pm.time;
                    po.readtype = pm.readtype;
                    po.title = pm.title;
                    po.btntext = pm.btntext;
                    po.subtitle = pm.subtitle;
                    po.imgdes = pm.imgdes;
                    po.img = pm.img;
                    // The items list is stored as a JSON string column.
                    po.items = JSON.toJSONString(pm.items);
                    // Adding at index 0 reverses the input order. For example, updates for A, B, C
                    // are queued as C, B, A, and inserts are handled the same way.
                    updateList.add(0, po);
                } else {
                    PushMsgboxPojo newpo = new PushMsgboxPojo();
                    newpo.msgid = pm.msgid;
                    newpo.type = pm.type;
                    newpo.url = pm.url;
                    newpo.content = pm.content;
                    newpo.messageType = pm.messageType;
                    newpo.time = pm.time;
                    newpo.readtype = pm.readtype;
                    newpo.title = pm.title;
                    newpo.btntext = pm.btntext;
                    newpo.subtitle = pm.subtitle;
                    newpo.imgdes = pm.imgdes;
                    newpo.img = pm.img;
                    newpo.items = JSON.toJSONString(pm.items);
                    insertList.add(0, newpo);
                }
            }
        }
        // Only the named columns are written on existing rows. Updates run before inserts.
        db.updateAll(updateList, "msgid", "content", "title", "url", "readtype", "messagetype", "time",
                "type", "btntext", "subtitle", "imgdes", "img", "items");
        db.saveAll(insertList);
    }

    @Override
    protected boolean checkDataLegal(ArrayList<PushMessage> data) {
        return !CheckUtils.isEmpty(data);
    }
}
