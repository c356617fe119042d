/*
 * Processes an incoming one-to-one chat message against the shared ConversationManagePresenter
 * state. It drops duplicates already stored and echoes of this client's own sends, then resolves
 * the conversation id. Next it updates the recent conversation's last message, time and unread
 * count and stores the message. For two call types it launches a webrtc view intent. Types 1024
 * and 1025 take a separate path and return false, as do empty messages and own echoes. Duplicates
 * and processed messages return true.
 */
package com.lantalio.imsdk.core.presenter.messageHandler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.jsonbean.HongbaoBroadcast;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.ConversationManagePresenter;
import com.lantalio.imsdk.core.presenter.impl.ReloadDataAfterReconnect;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.MessageUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;

public class ChatMsgHandler implements IMessageHandler {

    @Override
    public boolean handleMessage(IMMessage message, ConversationManagePresenter myinstance) {
        // 红包提示消息
        if (message.getMsgType() == 1024
                || message.getMsgType() == 1025) {
            handleHongbaoPrompt(message, myinstance);
            return false;
        }
        if (TextUtils.isEmpty(message.getBody()) && TextUtils.isEmpty(message.getExt())) {
            return false;
        }
        // Type -1 skips the duplicate check; any other type already in the record store returns
        // true with no changes.
        if (-1 != message.getMsgType()) {
            IMMessage mes = myinstance.messageRecordDataModel.getMessageById(message.getId());
            if (null != mes) {
                return true;
            }
        }
        
        // 判断是否是自己发出去的消息，但有可能是自己其他端发过来的
        int index = InternDatas.sentMsgIdByMe.indexOf(message.getId());
        // An id found in sentMsgIdByMe is removed, so it matches only once, and the message is
        // dropped.
        if (index > -1) {
            InternDatas.sentMsgIdByMe.remove(index);
            return false;
        } 

        String fromJid = message.getConversationID();
        if (TextUtils.isEmpty(fromJid)) {
            fromJid = QtalkStringUtils.parseBareJid(message.getFromID());
        }
        RecentConversation conv = new RecentConversation();
        conv.setId(fromJid);
        // conv is passed in to be filled from storage by id. The unread increment below builds on
        // whatever count it holds afterwards.
        myinstance.recentConvDataModel.selectRecentConvById(conv);
        conv.setConversationType(0);

        // 自己其他端发出的消息，会话显示为对方
        if (fromJid.equals(CurrentPreference.getInstance().getUserId() + Constants.Config.PUB_NET_XMPP_Domain)) {
            message.setDirection(1);
            fromJid = QtalkStringUtils.parseBareJid(message.getToID());
            conv.setId(fromJid);
            myinstance.recentConvDataModel.selectRecentConvById(conv);
        }

        message.setIsSuccess(1);

        conv.setFullname(message.getFromID());
        conv.setLastMsg(ChatTextHelper.showContentType(message, message.getBody(),
                message.getMsgType()));
        conv.setMsgType(message.getMsgType());

        conv.setLastMsgTime(message.getTime().getTime());

        // Only incoming messages (direction 0) raise the unread count by one; own-client copies
        // leave it unchanged.
        if (message.getDirection() == 0) {
            conv.setUnread_msg_cont(conv.getUnread_msg_cont() + 1);
            message.setIsRead(1);
        }

        ReloadDataAfterReconnect.saveConversationParam(message, myinstance.dictionaryDataModel);


        // Messages flagged by filterHideMsg are still stored below but do not update the recent
        // conversation list.
        if (!MessageUtils.filterHideMsg(message)) {
            myinstance.recentConvDataModel.insertRecentConvToLocal(conv);
        }

        // Type 13 updates the conversation above but is not written to the record store.
        if (message.getMsgType() != 13) {
            myinstance.messageRecordDataModel.insertMessage(message);
        }

        if (message.getMsgType() == 65535) {
            // The URI sets the user's jid as fromid and the sender's bare jid as toid, with
            // offer=true. It starts only when a conversation view exists to supply a Context.
            // FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity.
            String uri = GlobalEnv.getInstance().getScheme() + "://im/webrtc?fromid=" + Uri.encode(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId())) + "&toid=" + Uri.encode(QtalkStringUtils.parseBareJid(message.getFromID())) + "&offer=true&video=true&msgid=" + Uri.encode(message.getId());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (myinstance.curConvView != null) {
                myinstance.curConvView.getContext().startActivity(intent);
            }
        } else if (message.getMsgType() == 131072) {
            String uri = GlobalEnv.getInstance().getScheme() + "://im/webrtc?fromid=" + Uri.encode(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId())) + "&toid=" + Uri.encode(QtalkStringUtils.parseBareJid(message.getFromID())) + "&offer=true&video=false&msgid=" + Uri.encode(message.getId());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (myinstance.curConvView != null) {
                myinstance.curConvView.getContext().startActivity(intent);
            }
        }

        // Carbon copies get no read-state reply; all others send state 3 to the sender's full from
        // id.
        if (!message.isCarbon) {
            IMLogic.instance().sendReadStateMsg(message, message.getFromID(), 3);
        }
        return true;
    }

    private void handleHongbaoPrompt(IMMessage message, ConversationManagePresenter myinstance) {
        try {
            HongbaoBroadcast broadcast = JsonUtils.getGson().fromJson(message.getExt(), HongbaoBroadcast.class);
            // If either From_User or Open_User matches the current user id, the prompt is stored
            // as unread and a HasNewMessageEvent carrying it is posted. Any exception, including
            // one from a null field, is caught and logged.
            if (broadcast.From_User.equals(CurrentPreference.getInstance().getUserId())
                    || broadcast.Open_User.equals(CurrentPreference.getInstance().getUserId())) {
                message.setIsRead(0);
                myinstance.messageRecordDataModel.insertSingleMessage(message, "");
                EventBusEvent.HasNewMessageEvent event = new EventBusEvent.HasNewMessageEvent(message);
                EventBus.getDefault().post(event);
            }
        } catch (Exception e) {
            LogUtil.e("ChatMsgHandler", "error", e);
        }
    }
}
