/*
 * Stores and reads chat rooms and their members in a local database chosen by the current user id,
 * and joins rooms over XMPP multi-user chat. Each method first looks up that database; when the
 * lookup is null it does nothing, returns false or returns an empty list. Member queries and
 * deletes build SQL text by hand and pass room ids and jids through escapeLiteral, while most room
 * writes go through the DAO helper for ChatRoom. joinChatRoom is the one method that calls the
 * server, and on a first join it records the room locally as joined, together with the subject the
 * server reports.
 */
package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.database.DAOHelper;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import com.lantalio.imsdk.core.presenter.IChatRoomDataModel;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, and every call reads CurrentPreference's user id again, so each call works on
 * whichever user is current at that moment.
 */
public class ChatRoomDataModel implements IChatRoomDataModel
{

    @Override
    public void selectChatroomById(ChatRoom chatRoom)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            // The method returns nothing and ignores any value from selectById, so a caller sees
            // only what selectById does to the object passed in.
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatRoom.class).selectById(chatRoom);
        }
    }

    @Override
    public boolean saveMemeberWithoutClr(List<ChatRoomMember> list)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            // Unlike saveMembersOfChatroom(List), this does not delete the room's old rows first,
            // and it passes true where that method passes false.
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatRoomMember.class)
                    .insertMutilDatas(list, true);
            // True means only that a database was found and the insert call returned, not that any
            // row was written.
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void deleteChatroomMember(String roomId, String jid)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            StringBuilder sql = new StringBuilder();
            // A row is removed only when both roomId and jid match; for example, a roomId of a'b
            // is written as 'a''b' so the quote stays inside the literal.
            sql.append("DELETE FROM ChatRoomMember WHERE roomId ='");
            sql.append(escapeLiteral(roomId));
            sql.append("' AND jid='");
            sql.append(escapeLiteral(jid));
            sql.append("';");

            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sql.toString(), false);
        }
    }

    @Override
    public List<ChatRoomMember> getMembersOfChatroomSortByPower(ChatRoom chatRoom)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) == null)
        {
            return new ArrayList<ChatRoomMember>();
        }
        List<ChatRoomMember> list = new ArrayList<ChatRoomMember>();
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            List<Map<String, String>> result;

            StringBuilder sql = new StringBuilder();

            sql.append("SELECT roomId,nickName,jid,fuzzy,powerLevel FROM ChatRoomMember WHERE roomId = '");
            sql.append(escapeLiteral(chatRoom.getJid()));
            // With no direction given, SQL sorts ascending, so the member with the lowest
            // powerLevel comes first.
            sql.append("' order by powerLevel");
            String[] column = { "roomId", "nickName", "jid", "fuzzy", "powerLevel" };

            result = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQueryListSQL(sql.toString(),
                    column, false);

            if (result.size() > 0)
            {
                for (Map<String, String> map : result)
                {
                    ChatRoomMember member = new ChatRoomMember();
                    member.setRoomId(map.get("roomId"));
                    member.setJid(map.get("jid"));
                    member.setNickName(map.get("nickName"));
                    member.setFuzzy(map.get("fuzzy"));
                    // A null or non-numeric powerLevel makes parseInt throw NumberFormatException,
                    // which ends the whole read rather than skipping that row.
                    member.setPowerLevel(Integer.parseInt(map.get("powerLevel")));
                    list.add(member);
                }
            }
        }

        return list;
    }

    @Override
    public void saveChatroomsToLocal(List<ChatRoom> roomList)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                    .getDAOHelper(ChatRoom.class);
            // Dropping and recreating the table means rooms absent from roomList, and their stored
            // isJoined flags, are gone afterward; the table ends up holding exactly this list.
            helper.dropTable();
            helper.createTable();
            helper.insertMutilDatas(roomList, true);
        }
    }

    @Override
    public void updateIsJoined(List<ChatRoom> list)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            // Writes the whole entities through the same bulk insert, so every stored column takes
            // the value the objects hold, not only isJoined.
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatRoom.class)
                    .insertMutilDatas(list, true);
        }
    }

    @Override
    public List<ChatRoom> getLocalChatRooms()
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) == null)
        {
            return new ArrayList<ChatRoom>();
        }
        List<ChatRoom> list = DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                .getDAOHelper(ChatRoom.class).getAll();
        return list;
    }

    @Override
    public void clearTemporaryRoom()
    {

    }

    @Override
    public MultiUserChat joinChatRoom(String nickName, ChatRoom chatRoom)
    {

        // The join happens before the database check, so it runs even when no local database
        // exists, and a null result is passed back unchanged.
        MultiUserChat muc = IMLogic.instance().getInstantMessageIsolation()
                .joinMultiUserChat(nickName, chatRoom.getJid(), chatRoom.getPassword());

        // Only a room whose isJoined is 0 is written, so a room already marked joined keeps the
        // subject it had stored.
        if (muc != null && chatRoom.getIsJoined() == 0
                && DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                    .getDAOHelper(ChatRoom.class);

            // These setters change the caller's own ChatRoom object, so after return it shows
            // isJoined 1 and the new subject whether or not the caller stores it again.
            chatRoom.setIsJoined(1);
            String subject = muc.getSubject();

            chatRoom.setSubject(subject);

            helper.insertEntity(chatRoom);
        }

        return muc;
    }

    @Override
    public void updateChatRoom(ChatRoom chatRoom)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            DAOHelper helper = DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                    .getDAOHelper(ChatRoom.class);
            // Uses the same insertEntity call that joinChatRoom uses to record a newly joined
            // room.
            helper.insertEntity(chatRoom);
        }

    }

    @Override
    public List<ChatRoom> fuzzySearch(String condition, int number)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) == null)
        {
            return new ArrayList<ChatRoom>();
        }

        // escape quotes so the search text stays inside the SQL string literal
        String escaped = condition == null ? null : condition.replace("'", "''");

        // The search text sits between % signs, so a condition of ab matches any name containing
        // ab; only quotes are escaped, so a % or _ typed by the user still acts as a LIKE
        // wildcard.
        StringBuilder sql = new StringBuilder();
        sql.append("select name,id,description,picUrl,version,subject,isJoined,password,");
        sql.append("isSubjectModifiable,isMembersOnly,isModerated,isNonanonymous,");
        sql.append("isPasswordProtected,isPersistent");
        sql.append(" from ChatRoom where name like '%");
        sql.append(escaped);
        sql.append("%' ");

        // A number of 0 or less means no limit; a number of 5 appends limit 5.
        if (number > 0)
        {
            sql.append(" limit ");
            sql.append(number);
        }

        sql.append(";");

        // Each result map is read below by these same names, so this array and the select list
        // must stay in step.
        String[] columns = { "name", "id", "description", "picUrl", "version", "subject", "isJoined", "password",
                "isSubjectModifiable", "isMembersOnly", "isModerated", "isNonanonymous", "isPasswordProtected",
                "isPersistent" };

        List<Map<String, String>> result = DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                .executeQueryListSQL(sql.toString(), columns, false);

        List<ChatRoom> roomList = new ArrayList<ChatRoom>();

        if (result != null && result.size() > 0)
        {
            for (Map<String, String> map : result)
            {
                ChatRoom room = new ChatRoom();
                // The id column fills the room's jid.
                room.setJid(map.get("id"));
                room.setName(map.get("name"));
                room.setSubject(map.get("subject"));
                // Integer.valueOf throws NumberFormatException for a null or non-numeric flag
                // column, which ends the whole search.
                room.setIsJoined(Integer.valueOf(map.get("isJoined")));
                room.setDescription(map.get("description"));
                room.setPicUrl(map.get("picUrl"));
                room.setVersion(Integer.valueOf(map.get("version")));
                room.setPassword(map.get("password"));
                room.setIsSubjectModifiable(Integer.valueOf(map.get("isSubjectModifiable")));
                room.setIsMembersOnly(Integer.valueOf(map.get("isMembersOnly")));
                room.setIsModerated(Integer.valueOf(map.get("isModerated")));
                room.setIsNonanonymous(Integer.valueOf(map.get("isNonanonymous")));
                room.setIsPasswordProtected(Integer.valueOf(map.get("isPasswordProtected")));
                room.setIsPersistent(Integer.valueOf(map.get("isPersistent")));
                roomList.add(room);
            }
        }
        return roomList;
    }

    @Override
    public void saveMembersOfChatroom(List<ChatRoomMember> list)
    {

        // A null or empty list does nothing, so the room's old members stay in place.
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null && list != null && list.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("DELETE FROM ChatRoomMember WHERE roomId = '");
            // The room id comes from the first element only, so every entry is expected to share
            // that roomId; entries for any other room are inserted without their old rows being
            // cleared.
            sb.append(escapeLiteral(list.get(0).getRoomId()));
            sb.append("'");

            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults(sb.toString(), false);
            // The delete must run before the insert, because in the other order it would remove
            // the rows just written.
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatRoomMember.class)
                    .insertMutilDatas(list, false);
        }
    }

    @Override
    public void saveMembersOfChatroom(ChatRoomMember member)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            // Adds or writes one member without clearing the room's other rows.
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatRoomMember.class)
                    .insertEntity(member);
        }
    }

    @Override
    public List<ChatRoomMember> getMembersOfChatroom(ChatRoom chatRoom)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) == null)
        {
            return new ArrayList<ChatRoomMember>();
        }

        List<ChatRoomMember> list = new ArrayList<ChatRoomMember>();
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            List<Map<String, String>> result;

            StringBuilder sql = new StringBuilder();

            // Unlike getMembersOfChatroomSortByPower, this reads no powerLevel and sets no order,
            // so each member keeps the default powerLevel of a new ChatRoomMember and rows come in
            // whatever order the database returns.
            sql.append("SELECT roomId,nickName,jid,fuzzy FROM ChatRoomMember WHERE roomId = '");
            sql.append(escapeLiteral(chatRoom.getJid()));
            sql.append("'");
            String[] column = { "roomId", "nickName", "jid", "fuzzy" };

            result = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQueryListSQL(sql.toString(),
                    column, false);

            if (result.size() > 0)
            {
                for (Map<String, String> map : result)
                {
                    ChatRoomMember member = new ChatRoomMember();
                    member.setRoomId(map.get("roomId"));
                    member.setJid(map.get("jid"));
                    member.setNickName(map.get("nickName"));
                    member.setFuzzy(map.get("fuzzy"));
                    list.add(member);
                }
            }
        }
        return list;
    }

    @Override
    public int getCountOfJoinedChatRoom()
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            StringBuilder sql = new StringBuilder();
            // Counts only rooms whose isJoined flag is 1, which joinChatRoom sets on a first join.
            sql.append("SELECT COUNT(ID) AS JOINED FROM ChatRoom WHERE isJoined = 1");
            String[] column = { "JOINED" };

            Map<String, String> result = DBManager.getInstance(CurrentPreference.getInstance().getUserId())
                    .executeQuerySQL(sql.toString(), column, false);

            if (result != null && result.size() > 0)
            {
                return Integer.valueOf(result.get("JOINED"));
            }
        }
        // Returns 99 when no database is found or the query gives a null or empty result.
        return 99;
    }

    @Override
    public void deleteChatroom(ChatRoom room)
    {

        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
        {
            // Removes only the ChatRoom row; this call leaves the room's ChatRoomMember rows
            // untouched.
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(ChatRoom.class)
                    .deleteEntity(room);
        }
    }

    // doubles quotes so the value stays inside a SQL string literal
    private static String escapeLiteral(String value)
    {
        // For example, O'Neil becomes O''Neil, and a null value comes back as null.
        return value == null ? null : value.replace("'", "''");
    }
}
