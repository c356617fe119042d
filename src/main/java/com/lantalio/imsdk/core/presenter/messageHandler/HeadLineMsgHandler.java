/*
 * Turns an incoming headline message into a system-message conversation entry. It first applies
 * the same self-sent check as the group handler and loads the recent conversation under the
 * sender's id. It then rewrites both the message and the conversation to one fixed id, the
 * configured XMPP domain, with a fixed system label as the sender. Finally it adds one unread and
 * stores the conversation row and the message.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import android.text.TextUtils;

import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

public class HeadLineMsgHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message,
                                 ConversationManagePresenter conversationManagePresenter) {
        if (!TextUtils.isEmpty(message.getBody()) || !TextUtils.isEmpty(message.getExt())) {
            // 本端发出的消息不再重复处理
            int idx = InternDatas.sentMsgIdByMe.indexOf(message.getId());

            if (idx > -1) {
                InternDatas.sentMsgIdByMe.remove(idx);
                return false;
            }
            String id = message.getConversationID();
            if (TextUtils.isEmpty(id)) {
                id = QtalkStringUtils.parseBareJid(message.getFromID());
            }

            RecentConversation recent = new RecentConversation();
            recent.setId(id);
            conversationManagePresenter.recentConvDataModel.selectRecentConvById(recent);
            recent.setConversationType(HandlerType.MSG_TYPE_HEADLINE);
            // 系统消息
            id = Constants.Config.PUB_NET_XMPP_Domain;
            // The fixed label replaces the real sender on the stored message and also becomes the
            // conversation's fullname.
            message.setFromID("系统消息");
            message.setConversationID(id);
            recent.setId(id);
            message.setIsSuccess(1);
            recent.setFullname(message.getFromID());
            recent.setLastMsg(ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
            recent.setMsgType(message.getMsgType());
            recent.setLastMsgTime(message.getTime().getTime());
            // Every stored headline adds one unread, with none of the direction or type checks
            // that the group handler makes.
            recent.setUnread_msg_cont(recent.getUnread_msg_cont() + 1);
            conversationManagePresenter.recentConvDataModel.insertRecentConvToLocal(recent);
            conversationManagePresenter.messageRecordDataModel.insertMessage(message);

            return true;
        }
        return false;
    }
}
