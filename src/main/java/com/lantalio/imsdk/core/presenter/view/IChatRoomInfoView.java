package com.lantalio.imsdk.core.presenter.view;

import android.content.Context;

import com.lantalio.imsdk.core.module.ChatRoom;
import com.lantalio.imsdk.core.module.ChatRoomMember;

import java.util.List;

/**
 * A chat room's page as the room presenter drives it: which room, its info and members, and the
 * results of joining, leaving and updating it.
 */
public interface IChatRoomInfoView {
    String getRoomId();

    Context getContext();

    ChatRoom getChatroomInfo();

    void setChatroomInfo(ChatRoom chatRoom);

    void setMemberList(List<ChatRoomMember> members, int count);

    void setMemberCount(int count);

    void setJoinResult(boolean isSuccess, String message);

    void setExitResult(boolean isSuccess);

    void setUpdateResult(boolean isSuccess, String message);
}
