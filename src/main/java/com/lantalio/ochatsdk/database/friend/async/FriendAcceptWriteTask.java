/*
 * Turns a friend-request-passed event into a friend row written through AbstractWriteTask. It also
 * offers a converter that builds such an event from a NewFriendInfo.
 */
package com.lantalio.ochatsdk.database.friend.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.ochatsdk.model.NewFriendInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FriendRequestPassed;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;

public class FriendAcceptWriteTask extends AbstractWriteTask<FriendRequestPassed> {

    public static final String TAG = "FriendAcceptWriteTask";

    public FriendAcceptWriteTask(Context context, FriendRequestPassed data) {
        super(context, data);
    }

    @Override
    protected boolean checkDataLegal(FriendRequestPassed data) {
        // Only the sender id is required; name and img may be null.
        return !TextUtils.isEmpty(data.frm);
    }

    @Override
    protected void evaluateDatabase(DbUtils database, FriendRequestPassed data) throws Exception {
        // A fresh pojo with id 0 and relation forced to friend; how merge treats an existing row
        // for the same user is left to DbUtils.
        FriendPojo pojo = new FriendPojo();
        pojo.img = data.img;
        pojo.imUserId = data.frm;
        pojo.name = data.name;
        pojo.relation = FriendPojo.RELATION_FRIEND;
        database.merge(pojo);
    }

    /**
     * Returns null when info or its id is missing; info.id becomes frm, so a non-null result
     * always passes checkDataLegal.
     */
    public static FriendRequestPassed convertMessage(NewFriendInfo info) {
        if (info == null || TextUtils.isEmpty(info.id)) {
            QLog.d(TAG, "convertMessage error , info [id] is empty!");
            return null;
        }
        FriendRequestPassed friendRequestPassed = new FriendRequestPassed();
        friendRequestPassed.img = info.img;
        friendRequestPassed.frm = info.id;
        friendRequestPassed.name = info.name;
        return friendRequestPassed;
    }
}
