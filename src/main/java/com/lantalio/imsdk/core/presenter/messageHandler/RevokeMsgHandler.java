/*
 * Refreshes the recent-conversation entry after a revoke notice: it loads the entry by id,
 * overwrites its last message text and time, and saves it back. Message ids listed in the shared
 * InternDatas.sentMsgIdByMe are skipped.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import android.text.TextUtils;

import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

public class RevokeMsgHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter conversationManagePresenter) {
        // 本端发出的消息不再重复处理
        int idx = InternDatas.sentMsgIdByMe.indexOf(message.getId());

        // A listed id is removed so it is skipped only once, and false reports the message as
        // unhandled.
        if (idx > -1) {
            InternDatas.sentMsgIdByMe.remove(idx);
            return false;
        }
        String id = message.getConversationID();
        // With no conversation id, the sender's bare jid keys the entry.
        if (TextUtils.isEmpty(id)) {
            id = QtalkStringUtils.parseBareJid(message.getFromID());
        }

        RecentConversation recent = new RecentConversation();
        recent.setId(id);
        conversationManagePresenter.recentConvDataModel.selectRecentConvById(recent);
        recent.setLastMsg(ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
        recent.setLastMsgTime(message.getTime().getTime());
        // When the sender is the current user on the public domain, the entry is re-keyed to the
        // recipient's bare jid and reloaded. Direction 1 makes the name below use the recipient
        // id.
        if ((CurrentPreference.getInstance().getUserId() + Constants.Config.PUB_NET_XMPP_Domain).equals(message.getFromID())) {
            message.setDirection(1);
            recent.setId(QtalkStringUtils.parseBareJid(message.getToID()));
            conversationManagePresenter.recentConvDataModel.selectRecentConvById(recent);
            recent.setLastMsg(ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
            recent.setLastMsgTime(message.getTime().getTime());
        }
        message.setIsSuccess(1);
        recent.setFullname(message.getDirection() == 0 ? message.getFromID() : message.getToID());
        conversationManagePresenter.recentConvDataModel.insertRecentConvToLocal(recent);
        return true;
    }
}
