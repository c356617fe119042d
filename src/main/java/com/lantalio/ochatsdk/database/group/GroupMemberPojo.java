package com.lantalio.ochatsdk.database.group;

import com.lantalio.ochatsdk.database.IPojo;
import com.lantalio.ochatsdk.database.friend.FriendPojo;
import com.lantalio.xutils.dbutils.annotation.Column;
import com.lantalio.xutils.dbutils.annotation.Foreign;
import com.lantalio.xutils.dbutils.annotation.Id;
import com.lantalio.xutils.dbutils.annotation.Table;

/**
 * 群成员,群与好友的组合关系: a member row names its group (group_id, which the group's members
 * finder matches) and the friend row it stands for; session_id holds the member's id.
 */
@Table(name = "group_member")
public class GroupMemberPojo implements IPojo
{
    public static final String COLUMN_ID = "_id";
    @Id
    @Column(column = COLUMN_ID)
    public int id;

    public static final String COLUMN_SESSION_ID = "session_id";
    @Column(column = COLUMN_SESSION_ID)
    public String sessionId;

    public static final String COLUMN_GROUP_ID = "group_id";
    @Foreign(column = COLUMN_GROUP_ID, foreign = GroupDetailPojo.COLUMN_ID)
    public GroupDetailPojo detailPojo;

    public static final String COLUMN_FRIEND_ID = "friend_id";
    @Foreign(column = COLUMN_FRIEND_ID, foreign = FriendPojo.COLUMN_ID)
    public FriendPojo friendPojo;
}
