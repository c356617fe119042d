/*
 * Processes an incoming group message. Messages of type 1024 or 1025 go to handleHongbaoPrompt,
 * which stores one and posts a new-message event only when the broadcast's sending or opening user
 * is the current user. Any other message with a body or ext is first checked against ids this
 * client sent, then merged into the group's recent-conversation row, checked for mentions and
 * counted as unread when inbound. The message record is then stored. The recent conversation is
 * looked up by id before its fields are overwritten, and its unread count is increased from that
 * base.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import android.text.TextUtils;

import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.jsonbean.HongbaoBroadcast;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.presenter.impl.ReloadDataAfterReconnect;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.MessageUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;

public class GroupMsgHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        // For these two types the method returns false even when handleHongbaoPrompt has stored
        // the message, and none of the conversation bookkeeping below runs.
        if ((message.getMsgType() == 1024) || (message.getMsgType() == 1025)) {
            handleHongbaoPrompt(message, conversationManagePresenter);
            return false;
        }
        if (!TextUtils.isEmpty(message.getBody()) || !TextUtils.isEmpty(message.getExt())) {
            // 本端发出的消息不再重复处理
            int idx = InternDatas.sentMsgIdByMe.indexOf(message.getId());

            if (idx > -1) {
                InternDatas.sentMsgIdByMe.remove(idx);
                return false;
            }
            // When no conversation id is set, the sender's bare JID becomes the key, so a sender
            // of the form room/nick maps to the room.
            String id = message.getConversationID();
            if (TextUtils.isEmpty(id)) {
                id = QtalkStringUtils.parseBareJid(message.getFromID());
            }

            RecentConversation recent = new RecentConversation();
            recent.setId(id);
            // The recent object is handed to the lookup so that the stored row can fill it in,
            // which is what lets the unread count below grow. The boolean result is ignored.
            conversationManagePresenter.recentConvDataModel.selectRecentConvById(recent);
            String resource = QtalkStringUtils.parseResourceEmptyIfNotFound(message.getFromID());
            // A sender with no resource part is dropped before anything is stored. The resource
            // (for example nick in room/nick) is needed below as the mentioner and for the
            // own-message check.
            if (TextUtils.isEmpty(resource)) {
                return false;
            }
            recent.setConversationType(HandlerType.MSG_TYPE_GROUP);
            // A mention is found when the body contains @all in one of three casings, or @
            // followed by the current user's full name when one is set. It is also found when
            // backupInfo contains "type":10001 together with the current user's JID.
            if (message.getBody().contains("@all") || message.getBody().contains("@ALL") ||
                    message.getBody().contains("@All") || (!TextUtils
                    .isEmpty(CurrentPreference.getInstance().getFullName())
                    && message.getBody()
                    .contains("@" + CurrentPreference.getInstance().getFullName())) || (
                    !TextUtils.isEmpty(message.backupInfo) && message.backupInfo.contains("\"type\":10001")
                    && message.backupInfo.contains(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId())))) {
                recent.setHasAtMsg(resource);
            }
            // A resource that equals the user's full name or user id marks the message as outgoing
            // (direction 1), which also keeps it out of the unread count below.
            if (resource.equals(CurrentPreference.getInstance().getFullName()) || resource
                    .equals(CurrentPreference.getInstance().getUserId())) {
                message.setDirection(1);
            }
            message.setIsSuccess(1);
            recent.setFullname(message.getFromID());
            recent.setLastMsg(ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
            recent.setMsgType(message.getMsgType());
            recent.setLastMsgTime(message.getTime().getTime());
            // Only inbound messages (direction 0) that are not type 15 add one unread. Those same
            // messages also get read flag 1.
            if (message.getDirection() == 0 && message.getMsgType() != 15) {
                recent.setUnread_msg_cont(recent.getUnread_msg_cont() + 1);
                message.setIsRead(1);
            }

            // 会话参数存储
            ReloadDataAfterReconnect.saveConversationParam(message, conversationManagePresenter.dictionaryDataModel);

            // A message that filterHideMsg flags is still stored in the next step, but it does not
            // update the recent-conversation row.
            if (!MessageUtils.filterHideMsg(message)) {
                conversationManagePresenter.recentConvDataModel.insertRecentConvToLocal(recent);
            }
            conversationManagePresenter.messageRecordDataModel.insertMessage(message);
            return true;
        }
        return false;
    }

    /**
     * 处理红包通知消息
     */
    private void handleHongbaoPrompt(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        try {
            // A malformed ext or a null From_User or Open_User throws here. The exception is
            // caught and logged, so the message is then neither stored nor announced.
            HongbaoBroadcast hongbaoBroadcast = JsonUtils.getGson().fromJson(message.getExt(), HongbaoBroadcast.class);
            if (hongbaoBroadcast.From_User.equals(CurrentPreference.getInstance().getUserId())
                    || hongbaoBroadcast.Open_User.equals(CurrentPreference.getInstance().getUserId())) {
                message.setIsRead(0);
                // The message is stored with read flag 0 before the new-message event is posted.
                conversationManagePresenter.messageRecordDataModel.insertSingleMessage(message, "");
                EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(message));
            }
        } catch (Exception e) {
            LogUtil.e("GroupMsgHandler", "error", e);
        }
    }
}
