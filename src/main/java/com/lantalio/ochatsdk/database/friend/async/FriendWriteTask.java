/*
 * Stores a friend list through LocalStore and as FriendPojo rows marked as friends, using
 * AbstractWriteTask's database hooks. convertFriendListResult adapts a two-member session-info
 * result into the same list shape, so a one-to-one session partner can be written by this task.
 */
package com.lantalio.ochatsdk.database.friend.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.ochatsdk.model.result.QImFriendsListResult;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendWriteTask extends AbstractWriteTask<QImFriendsListResult> {

    public static final String TAG = "FriendWriteTask";

    public FriendWriteTask(Context context, QImFriendsListResult data) {
        super(context, data);
    }

    @Override
    protected boolean checkDataLegal(QImFriendsListResult data) {
        // Rejects a result with no data or an empty friends list; data itself is assumed non-null.
        return !(data.data == null || CheckUtils.isEmpty(data.data.friends));
    }

    @Override
    protected void evaluateDatabase(DbUtils database, QImFriendsListResult data) throws Exception {

        // Runs before any row is built, so the local copy is saved even if mergeAll then fails.
        LocalStore.saveFriendInfo(data);

        List<QImFriendsListResult.QImFriendsInfo> friends = data.data.friends;

        List<FriendPojo> pojos = new ArrayList<FriendPojo>();
        // Every entry becomes a friend row; ids are not checked here, so null or duplicate ids
        // pass through to mergeAll.
        for (int i = 0; i < friends.size(); i++) {
            FriendPojo pojo = new FriendPojo();
            pojo.img = friends.get(i).img;
            pojo.name = friends.get(i).name;
            pojo.imUserId = friends.get(i).id;
            pojo.relation = FriendPojo.RELATION_FRIEND;
            pojos.add(pojo);
        }

        // A single mergeAll call handles the whole list.
        database.mergeAll(pojos);
    }

    /**
     * Accepts only sessions with exactly two members and keeps those that have an id and are not
     * the current user. For example, members self and u2 give a list with just u2; if both are
     * self, the list is empty and checkDataLegal would reject it.
     */
    public static QImFriendsListResult convertFriendListResult(QImGetSessionInfoResult data) {
        if (data == null || data.data == null || data.data.info == null || CheckUtils.isEmpty(data.data.info.members)
                || data.data.info.members.size() != 2) {
            QLog.d(TAG, "convertFriendListResult error");
            return null;
        }

        // Without the current user's id the self filter cannot work, so the conversion is
        // abandoned.
        String imUid = IMBusinessUtils.getImUid();
        if (TextUtils.isEmpty(imUid)) {
            QLog.d(TAG, "convertFriendListResult error , im uid is empty!");
            return null;
        }

        List<QImFriendsListResult.QImFriendsInfo> friends = new ArrayList<QImFriendsListResult.QImFriendsInfo>();
        for (QImGetSessionInfoResult.QImSessionMember member : data.data.info.members) {
            if (TextUtils.isEmpty(member.id)) {
                QLog.d(TAG, "member id is empty!");
                continue;
            }

            if (imUid.equals(member.id)) {
                QLog.d(TAG, "found self id!");
                continue;
            }

            QImFriendsListResult.QImFriendsInfo friend = new QImFriendsListResult.QImFriendsInfo();
            friend.id = member.id;
            friend.img = member.img;
            friend.name = member.name;
            friends.add(friend);
        }

        QImFriendsListResult friendListResult = new QImFriendsListResult();
        QImFriendsListResult.QImFriendsListData listData = new QImFriendsListResult.QImFriendsListData();
        listData.friends = friends;
        friendListResult.data = listData;
        return friendListResult;
    }
}
