/*
 * Applies a group change message to the local database. checkDataLegal first requires a session id
 * and an alter block. evaluateDatabase then finds the group row and applies the rename, member
 * additions and member removals in that order. Each added member is saved or updated as a friend
 * through FriendXManager, then linked to the group with a GroupMemberPojo unless a link with the
 * same member id and group id already exists. Each removed id deletes only its link row. When the
 * group row is missing, nothing is written.
 */
package com.lantalio.ochatsdk.database.group.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.ochatsdk.database.friend.FriendXManager;
import com.lantalio.ochatsdk.database.group.GroupDetailPojo;
import com.lantalio.ochatsdk.database.group.GroupMemberPojo;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupChangedInfo;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

public class GroupDetailChangeWriteTask extends AbstractWriteTask<GroupChangedInfo>
{

    private static final String TAG = "GroupDetailChangeWriteTask";

    public GroupDetailChangeWriteTask(Context context, GroupChangedInfo info) {
        super(context, info);
    }

    @Override
    protected boolean checkDataLegal(GroupChangedInfo message) {
        // Only the message's fields are checked here, not the message reference itself.
        return !TextUtils.isEmpty(message.sId) && message.alter != null;
    }

    @Override
    protected void evaluateDatabase(DbUtils db, GroupChangedInfo message) throws Exception {
        //查询出被改动的群
        GroupDetailPojo group = db.findFirst(Selector.from(GroupDetailPojo.class).where(GroupDetailPojo.COLUMN_SESSION_ID, "=", message.sId));
        // A change message never creates a group row, so changes for groups not yet stored are
        // dropped.
        if (group == null) {
            QLog.d(TAG, "can not found group info from Database!");
            return;
        }

        //获取修改的属性对象
        GroupChangedInfo.Alter alter = message.alter;

        //修改了名称
        if (!TextUtils.isEmpty(alter.name)) {
            // An empty name means the group was not renamed, so a title can never be cleared
            // through this path.
            group.title = alter.name;
            db.update(group, GroupDetailPojo.COLUMN_TITLE);
        }

        //添加了成员
        if (!CheckUtils.isEmpty(alter.addDetail)) {
            for (MemberInfo member : alter.addDetail) {
                if (member == null) {
                    QLog.d(TAG, "member is null!");
                    continue;
                }
                if (TextUtils.isEmpty(member.id)) {
                    QLog.d(TAG, "member id is empty!");
                    continue;
                }

                //添加/更新用户数据
                FriendPojo friend = FriendXManager.getInstance(mContext).saveOrUpdate(member);
                // When the friend save fails, no link is written for that member.
                if (friend == null) {
                    QLog.d(TAG, " add new member to database failure! ");
                    continue;
                }

                //更新组合关系
                GroupMemberPojo groupMember = new GroupMemberPojo();
                // The link's session id is the member's id, which is the value the duplicate check
                // below and the removal loop match on the session_id column.
                groupMember.sessionId = member.id;
                groupMember.detailPojo = group;
                groupMember.friendPojo = friend;
                // A member row that already exists for this group is kept as it is.
                GroupMemberPojo existing = db.findFirst(Selector.from(GroupMemberPojo.class)
                        .where("session_id", "=", member.id)
                        .and("group_id", "=", group.id));
                if (existing != null) {
                    QLog.d(TAG, "group member already exists!");
                    continue;
                }
                // For example, with two added members where one is already linked, only one new
                // link row is saved.
                db.save(groupMember);
                QLog.d(TAG, "add group member success!");
            }
        }

        //删除了成员
        if (!CheckUtils.isEmpty(alter.rmv)) {
            // Removal matches both the member id and this group's id, so the same member's links
            // to other groups are untouched.
            for (String sId : alter.rmv) {
                if (TextUtils.isEmpty(sId)) {
                    QLog.d(TAG, "rmv sessionId is empty !");
                    continue;
                }

                //根据 sessionId,GroupId 查询对应成员
                GroupMemberPojo groupMember = db.findFirst(Selector.from(GroupMemberPojo.class)
                        .where("session_id", "=", sId)
                        .and("group_id", "=", group.id));
                if (groupMember == null) {
                    QLog.d(TAG, "rmv but Database can not found member , sessionId [" + sId + "]");
                    continue;
                }

                // Only the link row is deleted; the member's FriendPojo row stays in the database.
                db.delete(groupMember);
                QLog.d(TAG, "delete sessionId [" + sId + "] success!");
            }
        }
    }
}
