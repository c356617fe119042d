/*
 * Declares the callbacks that an implementer provides to react to the chat connection. Most take
 * one decoded server frame, three take a whole Message, and the remaining three report on the
 * connection itself. Every method returns void, so nothing an implementer does here can refuse or
 * reorder an incoming frame.
 */
package com.lantalio.ochatsdk.net;

import com.lantalio.ochatsdk.net.tcpmodel.rec.ActionEventNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.BindAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ClosePushMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FetchDeleteMsgAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.FriendRequestPassed;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupAdmChangedNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupBuildNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.GroupChangedInfo;
import com.lantalio.ochatsdk.net.tcpmodel.rec.MessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.NewFriendRequest;
import com.lantalio.ochatsdk.net.tcpmodel.rec.QuitChatRoomMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.ReportMessageAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.SessionEndNotify;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingInfoAck;
import com.lantalio.ochatsdk.net.tcpmodel.rec.TypingStatus;

/**
 * What IMHandler hands on from the chat connection: the connection's events and each kind of
 * frame the server sends.
 */
public interface OnIMMessage {
    void onTargets();

    /**
     * Check ack.ret first: only a ret of 0 means the bind worked, and only then do its IM id,
     * token and new-style user id apply.
     */
    void onBindReceipt(BindAck ack);

    void onNetEnd(boolean isUserActive);

    void onBindTimeout();

    /**
     * The ack is the type 6 answer to a sent message (type 5); like every BaseRecAck, its ret is 0
     * on success and retMsg explains any other code.
     */
    void onMessageReceipt(MessageAck ack);

    void onClosePushMessageAck(ClosePushMessageAck ack);

    void onFetchDeleteMsg(FetchDeleteMsgAck ack);

    void onGroupAdmChanged(GroupAdmChangedNotify ack);

    void onMessageReported(ReportMessageAck ack);

    void onSessionEnd(SessionEndNotify ack);

    void onTypingStatus(TypingStatus status);

    void onTypingAck(TypingInfoAck ack);

    /** The answer to leaving the room, the queue or the session for a while (57, 65, 73). */
    void onQuitChatRoomAck(QuitChatRoomMessageAck ack);

    /**
     * This is the type 61 frame: eventAct is the action that the server asks to be taken for
     * session sId.
     */
    void onActionEventNotify(ActionEventNotify msg);

    void onNewFriendRequest(NewFriendRequest ack);

    void onFriendRequestPassed(FriendRequestPassed ack);

    void onGroupBuildSuccess(Message message);

    void onMessageArrived(Message message);

    void onGroupInfoChanged(GroupChangedInfo ack);

    void onGroupBuildNotify(GroupBuildNotify ack);

    void onMsgTimeOut(Message message);
}
