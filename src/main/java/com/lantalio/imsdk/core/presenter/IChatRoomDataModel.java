/*
 * Declares the store of chat rooms and their members that the presenters call: lookups by room,
 * saves and deletes of rooms and members, joining a room through Smack's MultiUserChat, a fuzzy
 * search and a count of joined rooms. What each call does lies with the class that implements it.
 */
package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import org.jivesoftware.smackx.muc.MultiUserChat;
import java.util.List;

/**
 * The chat rooms the user is in and their members.
 */
public interface IChatRoomDataModel {
    /**
     * Returns nothing, so the result comes back in the passed room: callers set its jid first and
     * read the other fields afterwards, as ChatroomInfoPresenter.room() does.
     */
    void selectChatroomById(ChatRoom chatRoom);
    boolean saveMemeberWithoutClr(List<ChatRoomMember> list);
    void deleteChatroomMember(String roomId, String jid);
    List<ChatRoomMember> getMembersOfChatroomSortByPower(ChatRoom chatRoom);
    void saveChatroomsToLocal(List<ChatRoom> roomList);
    void updateIsJoined(List<ChatRoom> list);
    List<ChatRoom> getLocalChatRooms();
    void clearTemporaryRoom();
    MultiUserChat joinChatRoom(String nickName, ChatRoom chatRoom);
    void updateChatRoom(ChatRoom chatRoom);
    List<ChatRoom> fuzzySearch(String condition, int number);
    void saveMembersOfChatroom(List<ChatRoomMember> list);
    void saveMembersOfChatroom(ChatRoomMember member);
    List<ChatRoomMember> getMembersOfChatroom(ChatRoom chatRoom);
    int getCountOfJoinedChatRoom();
    void deleteChatroom(ChatRoom room);
}
