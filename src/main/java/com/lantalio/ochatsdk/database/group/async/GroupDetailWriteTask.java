/*
 * Stores a group-build notification: when a row with its session id exists, title, icon and owner
 * are overwritten and the member list replaced; otherwise a new group row and its members are
 * inserted. Each member is saved or refreshed as a friend record through FriendXManager before a
 * member row links that friend to the group, and members that are null, lack an id or fail to save
 * are skipped. convertMessage reshapes a session-info query result into a GroupBuildNotify so it
 * can feed this same task.
 */
package com.lantalio.ochatsdk.database.group.async;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.database.AbstractWriteTask;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.ochatsdk.database.friend.FriendXManager;
import com.lantalio.ochatsdk.database.group.GroupDetailPojo;
import com.lantalio.ochatsdk.database.group.GroupMemberPojo;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.net.tcpmodel.MemberInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;
import com.lantalio.ochatsdk.util.CrashUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.DbUtils;
import com.lantalio.xutils.dbutils.sqlite.Selector;

import java.util.ArrayList;

public class GroupDetailWriteTask extends AbstractWriteTask<GroupBuildNotify>
{
    private static final String TAG = "GroupDetailWriteTask";

    public GroupDetailWriteTask(Context context, GroupBuildNotify message) {
        super(context, message);
    }

    @Override
    protected boolean checkDataLegal(GroupBuildNotify message) {
        // Only the session id is required; name, image, owner and members may be missing and are
        // handled below.
        return !TextUtils.isEmpty(message.sId);
    }

    @Override
    protected void evaluateDatabase(DbUtils db, GroupBuildNotify message) throws Exception {
        //数据库是否存在已有的群数据
        GroupDetailPojo detailPojo = db.findFirst(Selector.from(GroupDetailPojo.class).where(GroupDetailPojo.COLUMN_SESSION_ID, "=", message.sId));
        if (detailPojo != null) {
            //覆盖更新群数据
            QLog.d(TAG, "database has group(" + detailPojo.sessionId + ") , rewrite!");
            detailPojo.title = message.name;
            detailPojo.iconUrl = message.img;
            detailPojo.owner = message.frm;
            // The three columns are overwritten with whatever the notification carries, null
            // values included.
            db.update(detailPojo, GroupDetailPojo.COLUMN_TITLE, GroupDetailPojo.COLUMN_IMG_URL, GroupDetailPojo.COLUMN_OWNER_ID);

            //删除原有的群成员并重新插入
            if (!CheckUtils.isEmpty(message.members)) {
                try {
                    // Old member rows are deleted before reinsertion so the stored list mirrors
                    // the notification; if the delete fails, the error is logged and the new
                    // members are still added.
                    db.deleteAll(detailPojo.members.getAllFromDb());
                } catch (Throwable e) {
                    QLog.d(TAG, "delete group member failure!");
                    QLog.d(TAG, CrashUtils.getStackTraceString(e));
                }
            } else {
                //群成员无法空，如果为空检查该消息
                QLog.d(TAG, "member is empty! group sessionId is "+message.sId);
                return;
            }
            //新增群成员的数据
            for (MemberInfo member : message.members) {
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
                if (friend == null) {
                    QLog.d(TAG, " add new member to database failure! ");
                    continue;
                }

                //更新组合关系
                GroupMemberPojo groupMember = new GroupMemberPojo();
                groupMember.sessionId = member.id;
                groupMember.detailPojo = detailPojo;
                groupMember.friendPojo = friend;
                db.save(groupMember);
            }
        } else {
            //新建数据对象并新增本地数据库
            GroupDetailPojo groupDetail = new GroupDetailPojo();
            groupDetail.title = message.name;
            groupDetail.iconUrl = message.img;
            groupDetail.sessionId = message.sId;
            groupDetail.owner = message.frm;
            // The group is inserted before its members because each member row refers to it
            // through detailPojo, and saveBindingId puts the new row id onto groupDetail.
            db.saveBindingId(groupDetail);

            //新增群成员的数据
            if (!CheckUtils.isEmpty(message.members)) {
                for (MemberInfo member : message.members) {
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
                    if (friend == null) {
                        QLog.d(TAG, " add new member to database failure! ");
                        continue;
                    }

                    //更新组合关系
                    GroupMemberPojo groupMember = new GroupMemberPojo();
                    groupMember.sessionId = member.id;
                    groupMember.detailPojo = groupDetail;
                    groupMember.friendPojo = friend;
                    db.save(groupMember);
                }
            } else {
                //群成员无法空，如果为空检查该消息
                QLog.d(TAG, "member is empty! group sessionId is "+message.sId);
                return;
            }
        }

        QLog.d(TAG, "add group OK!");
    }

    /**
     * 使用新建群和查询群信息来更新群组(本地不存在)
     */
    public static GroupBuildNotify convertMessage(QImGetSessionInfoResult info) {
        //合法性判断
        if (info == null
                || info.data == null
                || info.data.info == null
                || TextUtils.isEmpty(info.data.sId)) {
            // A null result, data or info, or an empty session id, yields null without building a
            // notification.
            QLog.d(TAG, "convertMessage error");
            return null;
        }
        GroupBuildNotify bean = new GroupBuildNotify();

        //设置群的sessionId
        bean.sId = info.data.sId;

        QImGetSessionInfoResult.QImSessionInfo sessionInfo = info.data.info;

        //设置群的基本信息
        bean.name = sessionInfo.name;
        bean.img = sessionInfo.img;
        bean.frm = sessionInfo.owner;

        //设置群成员列表
        if(!CheckUtils.isEmpty(sessionInfo.members)) {
            // Each query member is copied into a MemberInfo carrying only id, image and name; when
            // the query has no members, bean.members is left unassigned.
            ArrayList<MemberInfo> members = new ArrayList<MemberInfo>(sessionInfo.members.size());
            for (QImGetSessionInfoResult.QImSessionMember member : sessionInfo.members) {
                MemberInfo user = new MemberInfo();
                user.id = member.id;
                user.img = member.img;
                user.name = member.name;
                members.add(user);
            }
            bean.members = members;
        }


        return bean;
    }
}
