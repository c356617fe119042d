/*
 * Writes a batch of push messages into the msgbox table, matching rows by msgid. checkDataLegal
 * rejects a batch that CheckUtils.isEmpty flags. evaluateDatabase looks up each message's msgid
 * and copies its fields onto the stored row or onto a new PushMsgboxPojo. It collects these into
 * an update list and an insert list, then writes each list with one bulk call.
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

public class MsgBoxWriteTask extends AbsPushtractWriteTask<ArrayList<PushMessage>> {
    public static final String TAG = "MsgBoxWriteTask";

    public MsgBoxWriteTask(Context context, ArrayList<PushMessage> item) {
        super(context, item);
    }

    @Override
    protected boolean checkDataLegal(ArrayList<PushMessage> item) {
        return !CheckUtils.isEmpty(item);
    }

    @Override
    protected void evaluateDatabase(DbUtils utils, ArrayList<PushMessage> item) throws Exception {
        int size = item.size();
        ArrayList<PushMsgboxPojo> waittoAdd = new ArrayList<PushMsgboxPojo>();
        ArrayList<PushMsgboxPojo> waittoUpdate = new ArrayList<PushMsgboxPojo>();

        for (int i = 0; i < size; i++) {
            PushMessage message = item.get(i);
            // Messages with an empty msgid are skipped entirely, because there is no key to match
            // them against.
            if (!TextUtils.isEmpty(message.msgid)) {
                // This runs one query per message. Example: with 3 messages, 2 of them already
                // stored, there are 3 lookups, 2 pojos queued for update and 1 queued for insert.
                // Two messages sharing a new msgid are both queued for insert, because lookups see
                // only rows already saved.
                PushMsgboxPojo pojo = utils.findFirst(Selector.from(PushMsgboxPojo.class).where("msgid", "=",
                        message.msgid));
                if (pojo != null) {
                    pojo.msgid = message.msgid;
                    pojo.type = message.type;
                    pojo.url = message.url;
                    pojo.content = message.content;
                    pojo.messageType = message.messageType;
                    pojo.time = message.time;
                    pojo.readtype = message.readtype;
                    pojo.title = message.title;
                    pojo.btntext = message.btntext;
                    pojo.subtitle = message.subtitle;
                    pojo.imgdes = message.imgdes;
                    pojo.img = message.img;
                    // The nested items are stored as a JSON string built by fastjson, not as
                    // separate rows.
                    pojo.items = JSON.toJSONString(message.items);

                    waittoUpdate.add(pojo);
                } else {
                    pojo = new PushMsgboxPojo();
                    pojo.msgid = message.msgid;
                    pojo.type = message.type;
                    pojo.url = message.url;
                    pojo.content = message.content;
                    pojo.messageType = message.messageType;
                    pojo.time = message.time;
                    pojo.readtype = message.readtype;
                    pojo.title = message.title;
                    pojo.btntext = message.btntext;
                    pojo.subtitle = message.subtitle;
                    pojo.imgdes = message.imgdes;
                    pojo.img = message.img;
                    pojo.items = JSON.toJSONString(message.items);

                    waittoAdd.add(pojo);
                }
            }
        }

        // Only the named columns are written to existing rows. Updates are applied before the new
        // rows are saved.
        utils.updateAll(waittoUpdate, "msgid", "content", "title", "url", "readtype", "messagetype", "time", "type",
                "btntext", "subtitle", "imgdes", "img", "items");
        utils.saveAll(waittoAdd);
    }

}
