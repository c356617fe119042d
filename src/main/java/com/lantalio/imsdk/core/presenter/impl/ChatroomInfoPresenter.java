/*
 * Works from the room whose jid the view gives: room() fills a ChatRoom through the data model,
 * and each show method hands the result back to the view. Both leave and destroy delete the room
 * locally and report success to the view, but only leave posts a KinckoffChatroom event. Renaming
 * stores the view's edited room and posts RefreshChatroom, and clearing deletes the room's
 * messages and posts CleanHistory. setView must come first, since every method reads the view.
 */
package com.lantalio.imsdk.core.presenter.impl;

import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;
import com.lantalio.imsdk.core.presenter.IChatRoomDataModel;
import com.lantalio.imsdk.core.presenter.IChatroomInfoPresenter;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.view.IChatRoomInfoView;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat room's page over the rooms and members the chat keeps on this device: the room's info,
 * its members (the first ones, or all), leaving it (it is dropped from the rooms kept here), its
 * new name, and clearing its messages.
 */
public class ChatroomInfoPresenter implements IChatroomInfoPresenter {
    /** The members the page shows before it is asked for all. */
    private static final int FIRST_MEMBERS = 4;

    private final IChatRoomDataModel chatRoomDataModel = new ChatRoomDataModel();
    private final IMessageRecordDataModel messageRecordDataModel = new MessageRecordDataModel();
    private IChatRoomInfoView view;

    @Override
    public void setView(IChatRoomInfoView view) {
        this.view = view;
    }

    /**
     * Creates a fresh ChatRoom holding only the jid. Whatever selectChatroomById leaves in that
     * object is what the callers receive.
     */
    private ChatRoom room() {
        ChatRoom room = new ChatRoom();
        room.setJid(view.getRoomId());
        chatRoomDataModel.selectChatroomById(room);
        return room;
    }

    @Override
    public void showInfo() {
        view.setChatroomInfo(room());
    }

    @Override
    public void showMembers(boolean all) {
        List<ChatRoomMember> members = chatRoomDataModel.getMembersOfChatroomSortByPower(room());
        // A null list from the data model is treated as no members, so the view still gets a list.
        if (members == null) {
            members = new ArrayList<ChatRoomMember>();
        }
        // count is taken before trimming, so the view still hears the full number. With 10 members
        // and all false, it gets the first 4 and a count of 10.
        int count = members.size();
        if (!all && count > FIRST_MEMBERS) {
            // Copied into a new list because subList is only a view backed by the original list.
            members = new ArrayList<ChatRoomMember>(members.subList(0, FIRST_MEMBERS));
        }
        view.setMemberList(members, count);
    }

    @Override
    public void showSingler() {
        List<ChatRoomMember> members = chatRoomDataModel.getMembersOfChatroom(room());
        // A null list from the data model reads as 0 members.
        view.setMemberCount(members == null ? 0 : members.size());
    }

    @Override
    public void leave() {
        // Deletes the room locally before telling the view, then posts the event with the jid read
        // again from the view.
        chatRoomDataModel.deleteChatroom(room());
        view.setExitResult(true);
        EventBus.getDefault().post(new EventBusEvent.KinckoffChatroom(view.getRoomId()));
    }

    @Override
    public void updataMucInfo() {
        ChatRoom room = view.getChatroomInfo();
        // With no edited room nothing is saved, and the view hears failure with an empty name.
        if (room == null) {
            view.setUpdateResult(false, "");
            return;
        }
        chatRoomDataModel.updateChatRoom(room);
        view.setUpdateResult(true, room.getName());
        EventBus.getDefault().post(new EventBusEvent.RefreshChatroom(room.getJid(), room.getName()));
    }

    @Override
    public void clearHistoryMsg() {
        // Clears the stored messages under the room's jid first, then announces that room on the
        // event bus so the screens that show it can refresh.
        messageRecordDataModel.clearMultiMsg(view.getRoomId());
        EventBus.getDefault().post(new EventBusEvent.CleanHistory(view.getRoomId()));
    }

    @Override
    public void destroy() {
        // Does what leave does, but posts no event.
        chatRoomDataModel.deleteChatroom(room());
        view.setExitResult(true);
    }
}
